/*
 * Declares a table of int transitions keyed by state and character.
 */
package com.valnotix.NLP3.interfaces;

public interface IDeltaMoves {
    public void  Init ();
    public int  GetTransition (int state, char ch);
    public void  PutTransition (int state, char ch, int value);
}

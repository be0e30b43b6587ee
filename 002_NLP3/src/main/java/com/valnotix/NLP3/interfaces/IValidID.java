/*
 * Yields an int for each rid, and IDictionaryMap.GetWords accepts one.
 */
package com.valnotix.NLP3.interfaces;

public interface IValidID {
	public int  get_order(int rid);
}

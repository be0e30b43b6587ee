/*
 * Declares a locale-bound corrector whose Correct and FindMatches search a given IDictionary and
 * put candidates into an IAlternatives.
 */
package com.valnotix.NLP3.interfaces;

public interface ICorrection {
    /**
     * Correction types are the plain values 0 to 4, not bit flags, and each fits inside
     * CORRECTION_MASK 0xF.
     */
    public final int SURFACE_CORRECTION = 0x00000000;
    public final int PHONETIC_CORRECTION = 0x00000001;
    public final int SIMPLE_CORRECTION = 0x00000002;
    public final int FULL_CORRECTION = 0x00000003;
    public final int ADVANCED_CORRECTION = 0x00000004;
    public final int CORRECTION_MASK = 0x0000000F;
    public final int MAX_SUGGESTED_WORDS = 100;
    public void  Use (ILocale ilocale) throws Exception;
    public ILocale GetLocale ();
    public int  Correct (char[] car, int caroffs, int carlen, int type, int method, IDictionary iDict, IAlternatives ialternatives) throws Exception;
    public int  FindMatches(char[] chars, IDictionary iDict, IAlternatives ialternatives) throws Exception;
}

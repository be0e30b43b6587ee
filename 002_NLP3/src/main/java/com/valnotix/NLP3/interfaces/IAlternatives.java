package com.valnotix.NLP3.interfaces;

/**
 * Collects candidate words. Clear takes the source word and the locale, and Add takes a
 * zero-terminated char buffer with a distance.
 */
public interface IAlternatives {
    public void Clear(char[] wsource, int start, int length, ILocale iloc);
    public boolean Full();
    public int Count();
    public boolean Add(char word[], int distance);
    public char[] Get(int item, char word[]);
    public int Get(int item);
}

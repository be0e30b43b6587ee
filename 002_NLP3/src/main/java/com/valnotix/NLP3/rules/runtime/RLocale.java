/*
 * Implements ILocale with fixed answers. Every Is method returns false, every numeric query
 * returns 0, and every char getter or mapping returns the zero char. Array and string getters
 * return null. The one exception is toNorma, which returns its argument unchanged.
 */
package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;

public class RLocale implements ILocale {

    public int ComputeType(Token token) {
        return 0;
    }

    /**
     * Writes nothing into cword, so the output buffer keeps whatever it held before the call.
     */
    public int ConvertCase(char[] word, int wrdType, char[] cword) {
        return 0;
    }

    public char[] GetAlphabet() {
        return null;
    }

    /**
     * The zero char is returned here and by the other operator and separator getters, so comparing
     * it with any real input character fails.
     */
    public char GetAsteriskOperator() {
        return 0;
    }

    public char[] GetCharacterRepresentatives() {
        return null;
    }

    public char[] GetCharacterSet() {
        return null;
    }

    public int GetLID() {
        return 0;
    }

    public int GetLSUBID() {
        return 0;
    }

    /**
     * Returns null for every level.
     */
    public char[][][] GetPhonemeClasses(int level) {
        return null;
    }

    public char GetQuestionOperator() {
        return 0;
    }

    public char GetWordSeperator() {
        return 0;
    }

    public int GetWordType(char[] word) {
        return 0;
    }

    public int GetWordType(char[] word, int start, int len) {
        return 0;
    }

    public boolean IsAlpha(char sym) {
        return false;
    }

    public boolean IsDigit(char sym) {
        return false;
    }

    public boolean IsDot(char sym) {
        return false;
    }

    public boolean IsIgnore(char sym) {
        return false;
    }

    public boolean IsLower(char sym) {
        return false;
    }

    public boolean IsPunctuation(char sym) {
        return false;
    }

    public boolean IsSeperator(char sym) {
        return false;
    }

    public boolean IsSpace(char sym) {
        return false;
    }

    public boolean IsSymbol(char sym) {
        return false;
    }

    public boolean IsUpper(char sym) {
        return false;
    }

    public boolean IsVowel(char sym) {
        return false;
    }

    /**
     * Reports 0 for any pair of words, so by distance every word matches every other.
     */
    public int distance(char[] lword, char[] target) {
        return 0;
    }

    /**
     * Returns false even when both arrays are the same object, unlike distance, which reports a
     * match.
     */
    public boolean equal(char[] lword, char[] rword, boolean ignoreCase, int wrdType) {
        return false;
    }

    public boolean equal(char[] lword, int start, int length, char[] rword, boolean ignoreCase, int wrdType) {
        return false;
    }

    /**
     * Rejects every word, including an empty range.
     */
    public boolean isValidWord(char[] word, int start, int len) {
        return false;
    }

    public boolean isValidWord(String word) {
        return false;
    }

    /**
     * Leaves out untouched and reports 0 characters written.
     */
    public int normalize(char[] in, int pos, int len, char[] out) {
        return 0;
    }

    public char toAccent(char sym) {
        return 0;
    }

    public char toAlltCap(char sym) {
        return 0;
    }

    public char toFirstCap(char sym) {
        return 0;
    }

    public char toLowerCase(char sym) {
        return 0;
    }

    /**
     * The only mapping that keeps its input; every other char mapping here returns the zero char.
     */
    public char toNorma(char sym) {
        return sym;
    }

    public String toString(char[] word, int wrdType) {
        return null;
    }

    public char toUnAccent(char sym) {
        return 0;
    }

    public char toUpperCase(char sym) {
        return 0;
    }

}

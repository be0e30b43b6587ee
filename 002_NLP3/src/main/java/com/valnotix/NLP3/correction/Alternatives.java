/*
 * Collects candidate words with their distances in a fixed-size store. Words are packed one after
 * another, each ending in '\0', into one char buffer. A chained hash table over entry numbers
 * rejects duplicates, and a parallel array keeps the entries sorted by distance. Clear sets the
 * reference word and locale and empties the store before a batch of Add calls. Get then reads the
 * entries back by rank, best first, not in insertion order.
 */
package com.valnotix.NLP3.correction;

import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.ILocale;

public class Alternatives implements IAlternatives
{

    char[] buffer;
    char[] alt_wrd;
    char[] ref_word;

    /**
     * buckets[h] is the first entry number in hash bucket h and nexts[e] the next entry in that
     * chain, with -1 ending it; index[e] is entry e's start offset in buffer, and distances holds
     * (distance << 16) | entry, kept in ascending order.
     */
    int[] buckets;
    int[] distances;
    int[] index;
    int[] nexts;
    ILocale locale;
    /**
     * Space allowed per entry: the constructor sizes the entry arrays to siz / STR_SIZ, so siz =
     * 1024 gives 32 entries, and Full keeps at least this many chars free in buffer.
     */
    private final static int STR_SIZ = 32; // space reserved per word

    /**
     * size is the next free offset in buffer; count is the number of entries stored.
     */
    int size;
    int count;

    public Alternatives(int siz)
    {
        buffer = new char [siz];
        alt_wrd = new char [255];
        ref_word = new char [255];

        buckets = new int [siz/STR_SIZ];
        nexts = new int [buckets.length];
        index = new int [buckets.length];
        distances = new int [buckets.length];

        // Leaves ref_word as an empty string and locale null until a caller runs Clear with a real
        // reference word.
        Clear(alt_wrd, 0, 0, null);
    }

    public void Clear(char[] ref_word, int start, int length, ILocale locale)
    {
        if (ref_word != null) {
            for (int i = 0; i < length; i++) {
                this.ref_word[i] = ref_word[i + start];
            }

            this.ref_word[length] = '\0';
        }

        this.locale = locale;

        count = 0;
        size = 0;
        for (int i = buckets.length - 1; i >= 0; --i) {
            nexts[i] = buckets[i] = index[i] = -1;
            distances[i] = 0;
        }
    }

    public boolean Full()
    {
        // Full when every entry slot is used or when fewer than STR_SIZ chars remain in buffer.
        if(count == buckets.length ||
            size >= buffer.length - STR_SIZ)
            return true;

        return false;
    }

    public int Count()
    {
        return count;
    }

    public boolean Add(char[] word, int distance)
    {
        if(Full()) {
            return false;
        }

        // The locale's distance from the reference word is added to the caller's base distance;
        // without a locale the base is kept as is.
        distance += locale != null? locale.distance(word, ref_word) : 0;
        int hval = hash(word, buckets.length);
        // Duplicate check: walks the bucket's chain comparing chars up to the terminators; an
        // equal word returns true without being stored again or re-ranked.
        for (int e = buckets[hval]; e != -1; e = nexts[e]) {
            int i = index[e], j = 0;
            for (;
                i < buffer.length && buffer[i] != '\0' &&
                j < word.length && word[j] != '\0' &&
                buffer[i] == word[j]; i++, j++);

            if(word[j] == buffer[i] && word[j] == '\0'){
                return true;
            }
        }

        int i, j;
        // Copies the word with its terminator; j ends as the word's length, so size later advances
        // by j + 1.
        for (i = size, j = 0; i < buffer.length; i++, j++){
            buffer[i] = word[j];
            if (word[j] == '\0'){
                break;
            }
        }

        // Ran off the end of buffer: nothing is recorded and size is unchanged, so the next Add
        // overwrites the partial copy.
        if( i == buffer.length ) {
            return false;
        }

        index[count] = size;
        nexts[count] = buckets[hval];
        buckets[hval] = count;

        // Distance sits above the entry number, so sorting the ints sorts by distance; distance 3
        // for entry 5 gives 3 * 65536 + 5 = 196613. The insertion step shifts larger values up,
        // and equal distances stay in entry order.
        int full_distance = (distance << 16) | (count);
        for (i = count - 1; i >= 0; --i) {
            if (distances[i] <= full_distance) break;
            distances[i + 1] = distances[i];
        }
        distances[i+1] = full_distance;

        count++;
        size += j + 1;

        return true;
    }

    public char[] Get(int idx, char[] alt){

        if (idx >= count) {
            return null;
        }

        // idx is a rank; the low 16 bits of the sorted value give the entry to copy. The copy
        // stops at the terminator, or when alt is full, in which case alt holds no terminator.
        idx = distances[idx] & 0xffff;
        int i = index[idx];

        for (int j = 0; j < alt.length; j++, i++) {
            alt[j] = buffer[i];
            if (alt[j] == '\0') {
                break;
            }
        }

        return alt;
    }


    public int Get(int idx)
    {
        // Distance of the entry ranked idx; unlike the other Get, idx is not checked against
        // count.
        return ((distances[idx] >> 16) & 0xffff);
    }

    private static int hash(char[] key, int bucketSize) {
        // Shift-xor hash over the chars up to the terminator, reduced modulo the bucket count and
        // made non-negative.
        long hval = key[0];

        for (int i = 1; key[i] != '\0'; i++) {
            hval = (hval << 4) ^ (hval >> 28) ^ key[i];
        }

        int hlength = (int)(hval % bucketSize);
        return hlength >= 0? hlength : -hlength;
    }
}

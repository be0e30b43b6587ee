/*
 * Holds a word form with the attribute-set and lemma index pairs it belongs to, and writes those
 * pairs as packed 32-bit integers for the dictionary trie. The two arrays are parallel: position i
 * of attribute_sets goes with position i of lemmas.
 */
package com.valnotix.NLP3.morphology;

import com.valnotix.NLP3.dictionary.trie.INodeValue;
import com.valnotix.NLP3.dictionary.trie.ITrieConstants;

import java.io.DataOutputStream;
import java.io.IOException;

public class Word implements INodeValue
{
    public static final int ATTRIBUTE_NUM_BITS = 13;
    public static final int LEMMA_NUM_BITS = 18;
    /**
     * The lemma index occupies the low 18 bits, so the attribute set index starts at bit 18.
     */
    public static final int ATTRIBUTE_INDEX_OFFSET = LEMMA_NUM_BITS;

    public String word;

    protected int[] attribute_sets;
    protected int[] lemmas;

    Word(String word, int attribute_set_idx, int lemma_idx) {
        this.word = word;
        attribute_sets = new int[1];
        lemmas = new int[1];
        attribute_sets[0] = attribute_set_idx;
        lemmas[0] = lemma_idx;
    }

    void Add(int attribute_set_idx, int lemma_idx) {
        // If the same pair is already stored, Add does nothing, so duplicates are never recorded.
        for (int i = attribute_sets.length - 1; i >= 0; i--)
            if (attribute_sets[i] == attribute_set_idx
                    && lemmas[i] == lemma_idx)
                return;
        // Each new pair grows both arrays by exactly one slot, after the old entries are copied.
        int[] tmp_sets = new int[attribute_sets.length + 1];
        int[] tmp_lemmas = new int[lemmas.length + 1];
        for (int i = attribute_sets.length - 1; i >= 0; i--) {
            tmp_sets[i] = attribute_sets[i];
            tmp_lemmas[i] = lemmas[i];
        }
        tmp_sets[attribute_sets.length] = attribute_set_idx;
        tmp_lemmas[lemmas.length] = lemma_idx;
        attribute_sets = tmp_sets;
        lemmas = tmp_lemmas;
    }

    public int write(DataOutputStream stream, boolean lastEntry) throws IOException {

        if (!lastEntry)
            System.out.println("????????? NOT LAST ENTRY ????????");

        // attribute set index in the high bits, lemma index in the low bits;
        // the top bit marks the last entry of the word
        for (int i = 0; i < lemmas.length; i++) {
            // For attribute set 5 and lemma 3: 5 << 18 = 1310720, and OR with 3 gives 1310723.
            int value = (attribute_sets[i] << ATTRIBUTE_INDEX_OFFSET)
                    | lemmas[i];
            if (i == lemmas.length - 1)
                stream.writeInt(value | ITrieConstants.LAST_ENTRY_FLAG);
            else
                stream.writeInt(value);
        }
        // Each pair is written as one 4-byte int, so a word with two pairs reports 8 bytes.
        return lemmas.length * 4;
    }

}

/*
 * Dataless node value: write emits the int -1, returns its size 4, and prints a marker when not
 * the last entry.
 */
package com.valnotix.NLP3.dictionary.trie;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A helper value for trie storage
 */

public class SuffixIndex implements INodeValue
{

    public int write(DataOutputStream stream, boolean lastEntry) throws IOException {
        if(!lastEntry) System.out.println("????????? NOT LAST ENTRY ????????");
        stream.writeInt(-1);
        return 4;
    }
}

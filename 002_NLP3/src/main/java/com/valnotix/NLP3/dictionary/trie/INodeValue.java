/*
 * Contract for serializing a trie node value, told whether it is the last entry.
 */
package com.valnotix.NLP3.dictionary.trie;

import java.io.DataOutputStream;
import java.io.IOException;

public interface INodeValue
{

  public int write ( DataOutputStream data_stream, boolean last_entry ) throws IOException;

}

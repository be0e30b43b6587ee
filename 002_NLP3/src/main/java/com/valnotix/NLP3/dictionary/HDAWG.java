package com.valnotix.NLP3.dictionary;

/**
 * Lexicon entry type 5 (ILexiconDoc); its body is in the DAWG format.
 */
public class HDAWG extends DAWG {
}

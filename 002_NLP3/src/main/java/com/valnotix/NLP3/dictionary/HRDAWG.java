package com.valnotix.NLP3.dictionary;

/**
 * Lexicon entry type 4 (ILexiconDoc); its body is in the DAWG format.
 */
public class HRDAWG extends DAWG {
}

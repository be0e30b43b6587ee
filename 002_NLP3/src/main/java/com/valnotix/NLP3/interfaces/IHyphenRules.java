/*
 * Holds bit-layout constants for packed hyphenation rule fields.
 */
package com.valnotix.NLP3.interfaces;

public interface IHyphenRules {
    /**
     * These work out to POS_MASK 0x7F over bits 0 to 6 and SIGN_MASK 0x80 at bit 7, since
     * POS_OF_POSSIGN = 0 + 8 - 1. POS_OF_OP is 8, and OP_MASK 0x7F covers 7 bits after shifting by
     * it.
     */
    public static final int NUM_OF_BITS_PER_POS = 8;
    public static final int NUM_OF_BITS_PER_OP = 7;
    public static final int POS_OF_POS = 0;
    public static final int POS_OF_POSSIGN = POS_OF_POS + NUM_OF_BITS_PER_POS - 1;
    public static final int POS_OF_OP = POS_OF_POSSIGN+1;
    public static final int NO_OP = 0;
    public static final int EQUAL_OP = 1;
    public static final int NOT_EQUAL_OP = 2;
    public static final int POS_SYMBOL_FLAG = 0x00008000;
    public static final int POS_SYMBOL_MASK = 0x0000FFFF;
    public static final int POS_MASK = ((1 << POS_OF_POSSIGN) - 1);
    public static final int OP_MASK = ((1 << NUM_OF_BITS_PER_OP) - 1);
    public static final int SIGN_MASK = (1 << POS_OF_POSSIGN);
}

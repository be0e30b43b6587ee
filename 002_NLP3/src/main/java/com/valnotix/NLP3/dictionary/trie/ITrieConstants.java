/*
 * Bit layout shared by the trie's automaton entries and value blocks.
 */
package com.valnotix.NLP3.dictionary.trie;

public interface ITrieConstants 
{

  public static final int POS_OF_DEST_BITS = 0;
  public static final int NUM_OF_DEST_BITS = 24;

  public static final int POS_OF_CHAR_BITS = 32;
  public static final int NUM_OF_CHAR_BITS = 16;

  public static final int NUM_OF_FLAG_BITS = 5;
  public static final int POS_OF_FLAG_BITS = NUM_OF_DEST_BITS;

  /**
   * The five flags sit directly above the destination, at bits 24 to 28.
   */
  public static final int POS_OF_FLAG_MASK_BIT_0 = POS_OF_FLAG_BITS + 0;
  public static final int POS_OF_FLAG_MASK_BIT_1 = POS_OF_FLAG_BITS + 1;
  public static final int POS_OF_FLAG_MASK_BIT_2 = POS_OF_FLAG_BITS + 2;
  public static final int POS_OF_FLAG_MASK_BIT_3 = POS_OF_FLAG_BITS + 3;
  public static final int POS_OF_FLAG_MASK_BIT_4 = POS_OF_FLAG_BITS + 4;

  public static final int POS_OF_TERM_FLAG_BIT = POS_OF_FLAG_MASK_BIT_4;

  /**
   * As CompressedTRIE reads them: BIT0 and BIT1 mark a missing left and right child in a state's
   * transition tree, BIT2 the last transition in a linear scan, BIT3 a terminal state with no
   * transitions, and BIT4 the terminal entry itself.
   */
  public static final int BIT0_FLAG_MASK = ( 1 << POS_OF_FLAG_MASK_BIT_0 );
  public static final int BIT1_FLAG_MASK = ( 1 << POS_OF_FLAG_MASK_BIT_1 );
  public static final int BIT2_FLAG_MASK = ( 1 << POS_OF_FLAG_MASK_BIT_2 );
  public static final int BIT3_FLAG_MASK = ( 1 << POS_OF_FLAG_MASK_BIT_3 );
  public static final int BIT4_FLAG_MASK = ( 1 << POS_OF_FLAG_MASK_BIT_4 );

  public static final int TERM_FLAG_MASK = BIT4_FLAG_MASK;

  public static final long BIT0_FLAG_MASK_L = (long)BIT0_FLAG_MASK;
  public static final long BIT1_FLAG_MASK_L = (long)BIT1_FLAG_MASK;
  public static final long BIT2_FLAG_MASK_L = (long)BIT2_FLAG_MASK;
  public static final long BIT3_FLAG_MASK_L = (long)BIT3_FLAG_MASK;
  public static final long BIT4_FLAG_MASK_L = (long)BIT4_FLAG_MASK;

  public static final long TERM_FLAG_MASK_L = (long)TERM_FLAG_MASK;

    /**
     * Extracts the destination from bits 0 to 23 (0xFFFFFF), so at most 16,777,216 entry indexes
     * or data offsets can be addressed.
     */
    public static final int CLEAR_DEST_MASK = ( 1 << NUM_OF_DEST_BITS ) - 1;
    public static final int LAST_BYTE_MASK = 0x0080;

    /**
     * Marks the final 2-byte char of a stored word; the clear mask recovers the char.
     */
    public static final short LAST_CHAR_FLAG = (short)0x8000;
    public static final short LAST_CHAR_CLR_MSK = (short)0x7fff;

    /**
     * Sign bit of a 4-byte key, set on the last key of a value, so that key's first byte reads as
     * negative.
     */
    public static final int LAST_ENTRY_FLAG = 0x80000000;
    public static final int LAST_ENTRY_CLEAR_MASK = 0x7fffffff;


  //dict
  public static final int WORD_NUM_BITS = 13;
  public static final int LEMMA_NUM_BITS = 18;
  public static final int WORD_INDEX_OFFSET = 18;


}

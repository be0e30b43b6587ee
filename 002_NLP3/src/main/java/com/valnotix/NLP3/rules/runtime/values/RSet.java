/*
 * Fixed-size bit set of member indexes, eight members per byte, with member i held in bit i%8 of
 * byte i/8. Resize fixes the range and allocates the bytes, so it must run, through a constructor
 * or ReadValueData, before other methods touch members. Set, Clear and IsMemberOf skip indexes
 * outside MIN_MEMBER_IDX to MAX_MEMBER_IDX. Unused high bits of the last byte are kept zero with
 * LAST_BYTE_CLEAR_MASK, which Size, equals and toShortArray rely on. The binary operations work
 * byte by byte and need operands with the same byte length.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.types.RSetInfo;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RSet extends RValue {

	protected static final int NUM_OF_BITS_PER_BYTE = 8;
	/**
	 * Bit-count lookup: each entry holds the number of 1 bits in its index, for example index
	 * 0b00000101 holds 2, and index 0 keeps its default 0.
	 */
	protected static byte[] BYTE_LENS = new byte[256];

	/**
	 * Highest valid member index, set to size - 1 by Resize; for size 10 it is 9.
	 */
	protected int MAX_MEMBER_IDX = 0;
	/**
	 * Lowest valid member index; starts at 0 and is not reassigned in this class.
	 */
	protected int MIN_MEMBER_IDX = 0;
	/**
	 * Marks which bits of the last byte belong to real members; the remaining bits there are
	 * padding and must stay 0.
	 */
	protected int LAST_BYTE_CLEAR_MASK = 0;
	/**
	 * Packed member bits, null until Resize runs with a size of at least 1.
	 */
	protected byte[] members = null;
	/**
	 * Type id read by ReadValueData; stays -1 for sets built by the public constructors.
	 */
	protected int tid = -1;

	static {
		// Covers indexes 1 to 255, each value being the count of 1 bits in its binary literal.
		BYTE_LENS[0b00000001] = 1;
		BYTE_LENS[0b00000010] = 1;
		BYTE_LENS[0b00000011] = 2;
		BYTE_LENS[0b00000100] = 1;
		BYTE_LENS[0b00000101] = 2;
		BYTE_LENS[0b00000110] = 2;
		BYTE_LENS[0b00000111] = 3;
		BYTE_LENS[0b00001000] = 1;
		BYTE_LENS[0b00001001] = 2;
		BYTE_LENS[0b00001010] = 2;
		BYTE_LENS[0b00001011] = 3;
		BYTE_LENS[0b00001100] = 2;
		BYTE_LENS[0b00001101] = 3;
		BYTE_LENS[0b00001110] = 3;
		BYTE_LENS[0b00001111] = 4;
		BYTE_LENS[0b00010000] = 1;
		BYTE_LENS[0b00010001] = 2;
		BYTE_LENS[0b00010010] = 2;
		BYTE_LENS[0b00010011] = 3;
		BYTE_LENS[0b00010100] = 2;
		BYTE_LENS[0b00010101] = 3;
		BYTE_LENS[0b00010110] = 3;
		BYTE_LENS[0b00010111] = 4;
		BYTE_LENS[0b00011000] = 2;
		BYTE_LENS[0b00011001] = 3;
		BYTE_LENS[0b00011010] = 3;
		BYTE_LENS[0b00011011] = 4;
		BYTE_LENS[0b00011100] = 3;
		BYTE_LENS[0b00011101] = 4;
		BYTE_LENS[0b00011110] = 4;
		BYTE_LENS[0b00011111] = 5;
		BYTE_LENS[0b00100000] = 1;
		BYTE_LENS[0b00100001] = 2;
		BYTE_LENS[0b00100010] = 2;
		BYTE_LENS[0b00100011] = 3;
		BYTE_LENS[0b00100100] = 2;
		BYTE_LENS[0b00100101] = 3;
		BYTE_LENS[0b00100110] = 3;
		BYTE_LENS[0b00100111] = 4;
		BYTE_LENS[0b00101000] = 2;
		BYTE_LENS[0b00101001] = 3;
		BYTE_LENS[0b00101010] = 3;
		BYTE_LENS[0b00101011] = 4;
		BYTE_LENS[0b00101100] = 3;
		BYTE_LENS[0b00101101] = 4;
		BYTE_LENS[0b00101110] = 4;
		BYTE_LENS[0b00101111] = 5;
		BYTE_LENS[0b00110000] = 2;
		BYTE_LENS[0b00110001] = 3;
		BYTE_LENS[0b00110010] = 3;
		BYTE_LENS[0b00110011] = 4;
		BYTE_LENS[0b00110100] = 3;
		BYTE_LENS[0b00110101] = 4;
		BYTE_LENS[0b00110110] = 4;
		BYTE_LENS[0b00110111] = 5;
		BYTE_LENS[0b00111000] = 3;
		BYTE_LENS[0b00111001] = 4;
		BYTE_LENS[0b00111010] = 4;
		BYTE_LENS[0b00111011] = 5;
		BYTE_LENS[0b00111100] = 4;
		BYTE_LENS[0b00111101] = 5;
		BYTE_LENS[0b00111110] = 5;
		BYTE_LENS[0b00111111] = 6;
		BYTE_LENS[0b01000000] = 1;
		BYTE_LENS[0b01000001] = 2;
		BYTE_LENS[0b01000010] = 2;
		BYTE_LENS[0b01000011] = 3;
		BYTE_LENS[0b01000100] = 2;
		BYTE_LENS[0b01000101] = 3;
		BYTE_LENS[0b01000110] = 3;
		BYTE_LENS[0b01000111] = 4;
		BYTE_LENS[0b01001000] = 2;
		BYTE_LENS[0b01001001] = 3;
		BYTE_LENS[0b01001010] = 3;
		BYTE_LENS[0b01001011] = 4;
		BYTE_LENS[0b01001100] = 3;
		BYTE_LENS[0b01001101] = 4;
		BYTE_LENS[0b01001110] = 4;
		BYTE_LENS[0b01001111] = 5;
		BYTE_LENS[0b01010000] = 2;
		BYTE_LENS[0b01010001] = 3;
		BYTE_LENS[0b01010010] = 3;
		BYTE_LENS[0b01010011] = 4;
		BYTE_LENS[0b01010100] = 3;
		BYTE_LENS[0b01010101] = 4;
		BYTE_LENS[0b01010110] = 4;
		BYTE_LENS[0b01010111] = 5;
		BYTE_LENS[0b01011000] = 3;
		BYTE_LENS[0b01011001] = 4;
		BYTE_LENS[0b01011010] = 4;
		BYTE_LENS[0b01011011] = 5;
		BYTE_LENS[0b01011100] = 4;
		BYTE_LENS[0b01011101] = 5;
		BYTE_LENS[0b01011110] = 5;
		BYTE_LENS[0b01011111] = 6;
		BYTE_LENS[0b01100000] = 2;
		BYTE_LENS[0b01100001] = 3;
		BYTE_LENS[0b01100010] = 3;
		BYTE_LENS[0b01100011] = 4;
		BYTE_LENS[0b01100100] = 3;
		BYTE_LENS[0b01100101] = 4;
		BYTE_LENS[0b01100110] = 4;
		BYTE_LENS[0b01100111] = 5;
		BYTE_LENS[0b01101000] = 3;
		BYTE_LENS[0b01101001] = 4;
		BYTE_LENS[0b01101010] = 4;
		BYTE_LENS[0b01101011] = 5;
		BYTE_LENS[0b01101100] = 4;
		BYTE_LENS[0b01101101] = 5;
		BYTE_LENS[0b01101110] = 5;
		BYTE_LENS[0b01101111] = 6;
		BYTE_LENS[0b01110000] = 3;
		BYTE_LENS[0b01110001] = 4;
		BYTE_LENS[0b01110010] = 4;
		BYTE_LENS[0b01110011] = 5;
		BYTE_LENS[0b01110100] = 4;
		BYTE_LENS[0b01110101] = 5;
		BYTE_LENS[0b01110110] = 5;
		BYTE_LENS[0b01110111] = 6;
		BYTE_LENS[0b01111000] = 4;
		BYTE_LENS[0b01111001] = 5;
		BYTE_LENS[0b01111010] = 5;
		BYTE_LENS[0b01111011] = 6;
		BYTE_LENS[0b01111100] = 5;
		BYTE_LENS[0b01111101] = 6;
		BYTE_LENS[0b01111110] = 6;
		BYTE_LENS[0b01111111] = 7;
		BYTE_LENS[0b10000000] = 1;
		BYTE_LENS[0b10000001] = 2;
		BYTE_LENS[0b10000010] = 2;
		BYTE_LENS[0b10000011] = 3;
		BYTE_LENS[0b10000100] = 2;
		BYTE_LENS[0b10000101] = 3;
		BYTE_LENS[0b10000110] = 3;
		BYTE_LENS[0b10000111] = 4;
		BYTE_LENS[0b10001000] = 2;
		BYTE_LENS[0b10001001] = 3;
		BYTE_LENS[0b10001010] = 3;
		BYTE_LENS[0b10001011] = 4;
		BYTE_LENS[0b10001100] = 3;
		BYTE_LENS[0b10001101] = 4;
		BYTE_LENS[0b10001110] = 4;
		BYTE_LENS[0b10001111] = 5;
		BYTE_LENS[0b10010000] = 2;
		BYTE_LENS[0b10010001] = 3;
		BYTE_LENS[0b10010010] = 3;
		BYTE_LENS[0b10010011] = 4;
		BYTE_LENS[0b10010100] = 3;
		BYTE_LENS[0b10010101] = 4;
		BYTE_LENS[0b10010110] = 4;
		BYTE_LENS[0b10010111] = 5;
		BYTE_LENS[0b10011000] = 3;
		BYTE_LENS[0b10011001] = 4;
		BYTE_LENS[0b10011010] = 4;
		BYTE_LENS[0b10011011] = 5;
		BYTE_LENS[0b10011100] = 4;
		BYTE_LENS[0b10011101] = 5;
		BYTE_LENS[0b10011110] = 5;
		BYTE_LENS[0b10011111] = 6;
		BYTE_LENS[0b10100000] = 2;
		BYTE_LENS[0b10100001] = 3;
		BYTE_LENS[0b10100010] = 3;
		BYTE_LENS[0b10100011] = 4;
		BYTE_LENS[0b10100100] = 3;
		BYTE_LENS[0b10100101] = 4;
		BYTE_LENS[0b10100110] = 4;
		BYTE_LENS[0b10100111] = 5;
		BYTE_LENS[0b10101000] = 3;
		BYTE_LENS[0b10101001] = 4;
		BYTE_LENS[0b10101010] = 4;
		BYTE_LENS[0b10101011] = 5;
		BYTE_LENS[0b10101100] = 4;
		BYTE_LENS[0b10101101] = 5;
		BYTE_LENS[0b10101110] = 5;
		BYTE_LENS[0b10101111] = 6;
		BYTE_LENS[0b10110000] = 3;
		BYTE_LENS[0b10110001] = 4;
		BYTE_LENS[0b10110010] = 4;
		BYTE_LENS[0b10110011] = 5;
		BYTE_LENS[0b10110100] = 4;
		BYTE_LENS[0b10110101] = 5;
		BYTE_LENS[0b10110110] = 5;
		BYTE_LENS[0b10110111] = 6;
		BYTE_LENS[0b10111000] = 4;
		BYTE_LENS[0b10111001] = 5;
		BYTE_LENS[0b10111010] = 5;
		BYTE_LENS[0b10111011] = 6;
		BYTE_LENS[0b10111100] = 5;
		BYTE_LENS[0b10111101] = 6;
		BYTE_LENS[0b10111110] = 6;
		BYTE_LENS[0b10111111] = 7;
		BYTE_LENS[0b11000000] = 2;
		BYTE_LENS[0b11000001] = 3;
		BYTE_LENS[0b11000010] = 3;
		BYTE_LENS[0b11000011] = 4;
		BYTE_LENS[0b11000100] = 3;
		BYTE_LENS[0b11000101] = 4;
		BYTE_LENS[0b11000110] = 4;
		BYTE_LENS[0b11000111] = 5;
		BYTE_LENS[0b11001000] = 3;
		BYTE_LENS[0b11001001] = 4;
		BYTE_LENS[0b11001010] = 4;
		BYTE_LENS[0b11001011] = 5;
		BYTE_LENS[0b11001100] = 4;
		BYTE_LENS[0b11001101] = 5;
		BYTE_LENS[0b11001110] = 5;
		BYTE_LENS[0b11001111] = 6;
		BYTE_LENS[0b11010000] = 3;
		BYTE_LENS[0b11010001] = 4;
		BYTE_LENS[0b11010010] = 4;
		BYTE_LENS[0b11010011] = 5;
		BYTE_LENS[0b11010100] = 4;
		BYTE_LENS[0b11010101] = 5;
		BYTE_LENS[0b11010110] = 5;
		BYTE_LENS[0b11010111] = 6;
		BYTE_LENS[0b11011000] = 4;
		BYTE_LENS[0b11011001] = 5;
		BYTE_LENS[0b11011010] = 5;
		BYTE_LENS[0b11011011] = 6;
		BYTE_LENS[0b11011100] = 5;
		BYTE_LENS[0b11011101] = 6;
		BYTE_LENS[0b11011110] = 6;
		BYTE_LENS[0b11011111] = 7;
		BYTE_LENS[0b11100000] = 3;
		BYTE_LENS[0b11100001] = 4;
		BYTE_LENS[0b11100010] = 4;
		BYTE_LENS[0b11100011] = 5;
		BYTE_LENS[0b11100100] = 4;
		BYTE_LENS[0b11100101] = 5;
		BYTE_LENS[0b11100110] = 5;
		BYTE_LENS[0b11100111] = 6;
		BYTE_LENS[0b11101000] = 4;
		BYTE_LENS[0b11101001] = 5;
		BYTE_LENS[0b11101010] = 5;
		BYTE_LENS[0b11101011] = 6;
		BYTE_LENS[0b11101100] = 5;
		BYTE_LENS[0b11101101] = 6;
		BYTE_LENS[0b11101110] = 6;
		BYTE_LENS[0b11101111] = 7;
		BYTE_LENS[0b11110000] = 4;
		BYTE_LENS[0b11110001] = 5;
		BYTE_LENS[0b11110010] = 5;
		BYTE_LENS[0b11110011] = 6;
		BYTE_LENS[0b11110100] = 5;
		BYTE_LENS[0b11110101] = 6;
		BYTE_LENS[0b11110110] = 6;
		BYTE_LENS[0b11110111] = 7;
		BYTE_LENS[0b11111000] = 5;
		BYTE_LENS[0b11111001] = 6;
		BYTE_LENS[0b11111010] = 6;
		BYTE_LENS[0b11111011] = 7;
		BYTE_LENS[0b11111100] = 6;
		BYTE_LENS[0b11111101] = 7;
		BYTE_LENS[0b11111110] = 7;
		BYTE_LENS[0b11111111] = 8;
	}

	public RSet(int size) {
		super(ITypeConstants.SET_TYPE_ID);
		this.Resize(size);
	}
	
	/**
	 * An explicitly empty numbers array makes Set fill every member instead of none.
	 */
	public RSet(int size, int... numbers) {
		super(ITypeConstants.SET_TYPE_ID);
		this.Resize(size);
		this.Set(numbers);
	}
	
        /**
         * The bytes in set are copied through Set(byte[]), which needs set to be at least as long
         * as the allocated array.
         */
        public RSet(int size, byte[] set) {
                super(ITypeConstants.SET_TYPE_ID);
                this.Resize(size);
                this.Set(set);
        }

	protected RSet() {
		super(ITypeConstants.SET_TYPE_ID);
	}

	public void Resize(int size) {
		// Allocates on first use and reallocates only when the member count changes; the set is
		// cleared either way.
		if (this.members == null || this.MAX_MEMBER_IDX + 1 != size) {
			this.MAX_MEMBER_IDX = size - 1;
			// A size below 1 allocates nothing, leaving members null or at its earlier array.
			if (size >= 1) {
				// One byte per 8 members plus one for any remainder: size 10 gives 10/8 = 1 plus
				// 1, so 2 bytes.
				this.members = new byte[(size / NUM_OF_BITS_PER_BYTE) + (size % NUM_OF_BITS_PER_BYTE == 0 ? 0 : 1)];
			}
			// For size 10, 10 % 8 = 2; shifting all ones left by 2 and inverting leaves 0b11,
			// which keeps members 8 and 9 in the last byte.
			this.LAST_BYTE_CLEAR_MASK = ~(0xFFFFFFFF << (size % NUM_OF_BITS_PER_BYTE));
			// A size that is a multiple of 8 gives a shift of 0 and a zero mask; the last byte is
			// then full, so all ones are used instead.
			if (this.LAST_BYTE_CLEAR_MASK == 0) {
                LAST_BYTE_CLEAR_MASK = 0xFFFFFFFF;
			}
		}
		this.Clear();
	}
	
	/**
	 * Removes each member of rset from this set, byte by byte; rset needs at least as many bytes
	 * as this set.
	 */
	public void Clear(RSet rset) {
		for (int i=0;i<this.members.length;i++) {
			this.members[i] &= ~rset.members[i];
		}
	}

	public void Clear(int... numbers) {
		int i, pos, bit;
		if (numbers.length == 0) {
			for (i = 0; i < this.members.length; i++) {
				this.members[i] = 0x00;
			}
			this.members[this.members.length - 1] = (byte) (this.members[this.members.length - 1] & LAST_BYTE_CLEAR_MASK);
			return;
		}
		for (i = 0; i < numbers.length; i++) {
			int member = numbers[i];
			// Out-of-range indexes are skipped silently; member 9, for example, clears bit 1 of
			// byte 1.
			if (member >= MIN_MEMBER_IDX && member <= MAX_MEMBER_IDX) {
				pos = member / NUM_OF_BITS_PER_BYTE;
				bit = member % NUM_OF_BITS_PER_BYTE;
				this.members[pos] = (byte) (this.members[pos] & ~(0x01 << bit));
			}
		}
	}
	
	/**
	 * Only the first members.length bytes of set are used, and the mask below drops any padding
	 * bits they carry.
	 */
	public void Set(byte[] set) {
		for (int i =0; i < this.members.length; i++) {
			this.members[i] = (byte) (set[i]);
		}
		// Without this mask, padding bits copied from set would be counted by Size and break
		// byte-wise equals.
		this.members[this.members.length - 1] = (byte) (this.members[this.members.length - 1] & LAST_BYTE_CLEAR_MASK);
	}

	public void Set(int... numbers) {
		int i, pos, bit;
		if (numbers.length == 0) {
			for (i = 0; i < this.members.length; i++) {
				// Filling writes the padding bits too, so the mask after the loop must clear them
				// again; for size 10 the last byte ends as 0b11, not 0xFF.
				this.members[i] = (byte) 0xFFFFFFFF;
			}
			this.members[this.members.length - 1] = (byte) (this.members[this.members.length - 1] & LAST_BYTE_CLEAR_MASK);
			return;
		}
		for (i = 0; i < numbers.length; i++) {
			int member = numbers[i];
			// Indexes outside the range change nothing, for example 12 on a size-10 set.
			if (member >= MIN_MEMBER_IDX && member <= MAX_MEMBER_IDX) {
				pos = member / NUM_OF_BITS_PER_BYTE;
				bit = member % NUM_OF_BITS_PER_BYTE;
				this.members[pos] = (byte) (this.members[pos] | (0x01 << bit));
			}
		}
	}

	public int MinMemberIdx() {
		return this.MIN_MEMBER_IDX;
	}

	public int MaxMemberIdx() {
		return this.MAX_MEMBER_IDX;
	}

	public boolean IsMemberOf(int idx) {
		int bit, pos;
		bit = idx % NUM_OF_BITS_PER_BYTE;
		pos = idx / NUM_OF_BITS_PER_BYTE;
		// Out-of-range indexes and an unallocated array both answer false.
		if (idx >= this.MIN_MEMBER_IDX && idx <= this.MAX_MEMBER_IDX) {
			if (this.members == null) {
				return false;
			}
			if (pos >= this.members.length) {
				System.out.println();
			}
			if ((this.members[pos] & (1 << bit)) != 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns the internal array itself, so writes through it change this set and can break the
	 * zero-padding rule.
	 */
	public byte[] RawBytes() {
		return this.members;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof RSet && equals((RSet) obj);
	}

	/**
	 * Compares padded bytes, which is sound only while padding bits stay masked.
	 */
	public boolean equals(RSet rset) {
		// Only the byte length is compared, not MAX_MEMBER_IDX, so sets of size 9 and 16 (both 2
		// bytes) are equal when their bits match.
		if (this.members.length != rset.members.length) {
			return false;
		}
		
		for (int i=0;i<this.members.length;i++) {
			if (this.members[i]!=rset.members[i]) {
				return false;
			}
		}
		
		return true;
	}
	
        /**
         * Intersection written into res, each byte being the AND of both operands; res must
         * already hold at least as many bytes and may be this or rset, since each byte is read
         * before it is written. Returns null without writing when rset and this differ in byte
         * length.
         */
        public RSet Join(RSet rset,RSet res) {
                if (rset.members.length!=rset.members.length || rset.members.length!=this.members.length) {
                        return null;
                }

                for (int i=0;i<this.members.length;i++) {
        		res.members[i] = (byte) (rset.members[i] & this.members[i]);
        	}

                return res;
        }
	
        /**
         * Same as Join but with OR, so res receives the union.
         */
        public RSet Union(RSet rset,RSet res) {
                if (rset.members.length!=rset.members.length || rset.members.length!=this.members.length) {
                        return null;
                }

                for (int i=0;i<this.members.length;i++) {
        		res.members[i] = (byte) (rset.members[i] | this.members[i]);
        	}

                return res;
        }
	
	/**
	 * In-place union that adds rset's members to this set and returns this, or null when the byte
	 * lengths differ.
	 */
	public RSet Union(RSet rset) {
                if (rset.members.length!=rset.members.length || rset.members.length!=this.members.length) {
                        return null;
                }

                for (int i=0;i<this.members.length;i++) {
        		this.members[i] = (byte) (rset.members[i] | this.members[i]);
        	}

                return this;
        }
	
	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
		int siz, member;

		// Layout: a short type id, a short member count, then one short per member index.
		this.tid = FileUtils.read_short(stream);
		// The descriptor for tid must be an RSetInfo whose names were already read, because its
		// element count sets the size.
		RSetInfo inf = (RSetInfo) runtime.GetTypeInfo(this.tid);
		this.Resize(inf.NumOfSymbols());
		siz = FileUtils.read_short(stream);
		for (int i = 0; i < siz; i++) {
			member = FileUtils.read_short(stream);
			// Indexes beyond the element count are dropped by Set without error.
			this.Set(member);
		}
	}	

	/**
	 * One table lookup per byte; masking with 0xFF turns the signed byte into an index from 0 to
	 * 255, so byte -1 reads entry 255 and adds 8.
	 */
	public int Size() {
		int siz=0;
		for (int i=0;i<this.members.length;i++) {
			siz += BYTE_LENS[0xFF & this.members[i]];
		}
		return siz;
	}
	
	public short[] toShortArray() {
		int idx=0;
		int siz = this.Size();
		short[] arr=new short[siz];
		// Visits indexes in ascending order and stops once siz members are found, so the array
		// comes out sorted.
		for (int  i=0;i<=this.MAX_MEMBER_IDX && idx < siz;i++) {
			if (this.IsMemberOf(i)) {
				arr[idx++]=(short) i;
			}
		}
		return arr;
	}
	
	@Override
	public String toString() {
		// Members are listed in ascending order and joined with '+', so {0,3,5} gives "0+3+5" and
		// an empty set gives an empty string.
		String ret = "";
		for (int i=0;i<=this.MAX_MEMBER_IDX;i++) {
			if (this.IsMemberOf(i)) {
				if (ret.length()>0) {
					ret += "+";
				}
				ret+=Integer.toString(i);
			}
		}
		
		return ret;
	}

}

package com.valnotix.NLP3.utils;

/**
 * Methods and other utilities that operate on an arbitrary
 * dimensional array of bytes, where each bit represents a state, a
 * property or an option, so it can be possibly implemented
 * as a set.
 *
 */
public class SetUtils {

	/**
	 * Sets all bits of the parameter set properties (i.e. Sets their values to 1) 
	 * @param set The set to create. Any old properties are kept.
	 * @param attributes The list of consecutive numbers starting from 0 that
	 * correspond to set properties.
	 * @return The parameter set.
	 */
	public static byte[] CreateSet (byte[] set, int... attributes) {
		
		// Bit idx lives in byte idx / 8 at position idx % 8, low bit first. For example, 10 sets
		// bit 2 of set[1].
		for (int i = 0; i < attributes.length; i++) {
			int idx = attributes[i];
			
			set[idx / 8] |= 1 << (idx % 8);
			
		}
		
		return set;
	}


	/**
	 * Sets a specific bit of the parameter set (i.e. Sets its value to 1) 
	 * @param set The set of which bit was set
	 * @param attribute The bit/attribute to set
	 * @return The parameter bitset
	 */
	public static byte[] SetAttribute (byte[] set, int attribute) {
		
		// set must hold at least attribute / 8 + 1 bytes.
		set[attribute / 8] |= 1 << (attribute % 8);
		
		return set;
	}

	/**
	 * Sets a specific bit of the parameter set (i.e. Sets its value to 0) 
	 * @param set The set of which bit was unset
	 * @param attribute The bit/attribute to unset
	 * @return The parameter bitset
	 */
	public static byte[] UnsetAttribute (byte[] set, int attribute) {
		
		// Clears only the target bit. For example, attribute 3 ANDs with 0xF7.
		set[attribute / 8] &= ~ (1 << (attribute % 8));
		
		return set;
	}

	/**
	 * Checks if a bit/attribute is set
	 * @param set A set (refers to some attributes/bits)
	 * @param attribute The property (bit) to check
	 * @return true if attribute is set
	 */
	public static boolean IsAttributeSet (byte[] set, int attribute) {
		
		// Uses the same byte and bit layout as SetAttribute.
		if ((set[attribute / 8] & (1 << (attribute % 8))) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the union of two input sets,
	 * computed over the length of the left bitset.
	 * @param left A set that is modified to hold the union.
	 * @param right A set
	 * @return The union of the two input sets.
	 */
	public static byte[] Union (byte[] left, byte[] right) {
		
		// right must be at least as long as left. Extra bytes of right are ignored.
		for (int i = 0; i < left.length; i++)
			left[i] |= right[i];
		
		return left;
	}

	/**
	 * Returns the intersection of two input sets,
	 * computed over the length of the left bitset.
	 * @param left A set (bitstring) that is modified to hold the intersection.
	 * @param right A set (bitstring)
	 * @return The intersection of the two input sets.
	 */
	public static byte[] Intersection (byte[] left, byte[] right) {
		
		// right must be at least as long as left. Extra bytes of right are ignored.
		for (int i = 0; i < left.length; i++)
			left[i] &= right[i];
		
		return left;
	}


}

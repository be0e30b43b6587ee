package com.valnotix.NLP3.utils;

import java.util.Arrays;

/**
 * Sorting of word lists held as character arrays.
 */
public class SortUtils {

	/**
	 * Sorts the char[] words of a[lo..hi] (hi inclusive) in the order of CharUtils.wcscmp.
	 * An empty range (hi < lo, e.g. hi = -1) is left as it is.
	 */
	public static void quicksort (Object[] a, int lo, int hi) {
		if (lo < hi)
			Arrays.sort(a, lo, hi + 1, (l, r) -> CharUtils.wcscmp((char[]) l, (char[]) r));
	}
}

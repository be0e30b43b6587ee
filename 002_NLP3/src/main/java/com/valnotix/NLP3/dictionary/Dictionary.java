/*
 * Shares static scratch buffers and a registry of path storages among all dictionary subclasses.
 * Every instance and every search uses the same buffers, whose size of 256 (255 rows for the
 * per-depth tables) bounds word length and search depth.
 */
package com.valnotix.NLP3.dictionary;

import com.valnotix.NLP3.interfaces.IDictionary;

import java.util.HashMap;

public abstract class Dictionary implements IDictionary {
    protected static char[] temp_str = new char[256];
    protected static char[] temp_str2 = new char[256];
    protected static char[] temp_str3 = new char[256];
    protected static int[] temp_levels = new int[256];
    protected static int[] temp_idxs = new int[256];
    protected static int[] temp_wlens = new int[256];
    protected static int[] temp_state = new int[256];
    protected static int[] temp_state2 = new int[256];
    protected static int[][] temp_states = new int[255][256];
    protected static int[] temp_cstates = new int[256];
    protected static char[][] temp_values = new char[255][255];

    protected static <T> PathStorage<T> GetPathStorage(String name) {
	return (PathStorage<T>)pstorages.get(name);
    }

    /**
     * If name is already registered, the existing storage is returned and factory and siz are
     * ignored.
     */
    protected static <T> PathStorage<T> CreatePathStorage(String name, Class<T> factory, int siz) {
	PathStorage<T> pstorage = (PathStorage<T>)pstorages.get(name);
	if (pstorage==null) {
	    pstorage=new PathStorage<T>(factory,siz);
	    pstorages.put(name,pstorage);
	}
	return pstorage;
    }

    private static HashMap pstorages = new HashMap();
}

package com.valnotix.NLP3.interfaces;

import java.util.Iterator;

// Namespace interface for mapping strings (symbols) to integer ordinate index positions
public interface INameSpace {
	/**
	 * Symbol is overloaded in both directions: index to string, and string to index.
	 */
	public String Symbol(int i);
	public int Symbol(String s);
	public Iterator<String> symbols();
}

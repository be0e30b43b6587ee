package com.valnotix.NLP3.rules.types;

/**
 * This interface ensures the access to members of a set.
 */
public interface ISet {

	/**
	 * Adding a symbol that is already present returns its existing index and adds nothing.
	 */
	Integer		AddMember	(String symbol)	;				// Returns the index of this symbol
	Integer		Index		(String symbol)	;				// Returns the index of this symbol
	String		Name		(int idx)		;				// Returns the symbol associated to this index
	
}

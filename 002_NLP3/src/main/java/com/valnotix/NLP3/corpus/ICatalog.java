package com.valnotix.NLP3.corpus;

import java.util.Iterator;

/**
 * Node of a corpus tree holding documents and nested catalogs. CorpusEngine treats a null iterator
 * as empty.
 */
public interface ICatalog {
	String GetName();

	Iterator<IDocument> EnumerateDocuments();

	Iterator<ICatalog> EnumerateCatalogs();

	// begins performe character set conversion
	// for all methods that will read contents of documents
	// from disk
	void UseCSConversion(boolean begin, String character_set);
}

/*
 * Exposes a corpus only as an iterator over its top-level catalogs.
 */
package com.valnotix.NLP3.corpus;

import java.util.Iterator;

public interface ICorpus {
	Iterator<ICatalog> EnumerateCatalogs();
}

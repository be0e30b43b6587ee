/*
 * Walks a corpus depth first, handing each document to one analyzer: a catalog's own documents
 * come first, then each sub-catalog recursively. Null documents and null catalogs are skipped, as
 * are null iterators below the corpus level.
 */
package com.valnotix.NLP3.corpus;

import java.util.Iterator;

public class CorpusEngine {

	protected void Process(ICatalog catalog, IAnalyzer analyzer) throws Exception {

		Iterator<IDocument> it = catalog.EnumerateDocuments();

		while(it != null && it.hasNext()) {
			IDocument doc = it.next();
			if(doc != null) analyzer.Process(doc);
		}

		Iterator<ICatalog> itcats = catalog.EnumerateCatalogs();
		while(itcats != null && itcats.hasNext()) {
			ICatalog subcat = itcats.next();
			if(subcat != null) Process(subcat, analyzer);
		}
	}

	public void Process(ICorpus corpus, IAnalyzer analyzer) throws Exception {
		Iterator<ICatalog> it = corpus.EnumerateCatalogs();

		while(it.hasNext()) {
			ICatalog catalog = it.next();
			if(catalog != null) Process(catalog, analyzer);
		}
	}

}

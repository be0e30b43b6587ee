/*
 * Corpus over a fixed list of rule files, each paired with the charset at the same index. The
 * constructor checks that pairing and that each path is an existing regular file. Each iterator
 * from EnumerateCatalogs builds one InflectCatalog per file on demand, with conversion to its
 * paired charset.
 */
package com.valnotix.NLP3.corpus.inflection;

import com.valnotix.NLP3.corpus.ICatalog;
import com.valnotix.NLP3.corpus.ICorpus;
import com.valnotix.NLP3.corpus.catalog.InflectCatalog;

import java.io.File;
import java.util.Iterator;

public class InflectCorpus implements ICorpus {
	
	File catalogs[];
	String csets[];
	
	private class Catalogs implements Iterator<ICatalog> {
		
		int idx = 0;
		
		Catalogs() {
		}

		@Override
		public boolean hasNext() {
			if (catalogs != null && idx < catalogs .length)
				return true;
			return false;
		}

		@Override
		public ICatalog next() {
			ICatalog catalog = null;
			String cs = null;
			if (catalogs != null && idx < catalogs .length) {
				try {
					// idx advances before the catalog is built, so idx-1 below is this file's
					// charset, and a file that fails to load yields null while the next call moves
					// on to the following file.
					catalog = new InflectCatalog(catalogs[idx++]);
					cs = csets != null ? csets[idx-1] : null;
					if (cs != null) catalog.UseCSConversion(true, cs);
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
				return catalog;
			}
			return null;
		}

		@Override
		public void remove() {
			System.out.println("DiskCorpus.Catalogs(remove function is not implemented)");
		}
	
	}

	public InflectCorpus(File[] paths, String[] cs_decs) throws Exception {
		if (paths == null || paths.length == 0) {
			throw new Exception ("DiskCorpus: Empty corpus.");
		}
		
		if (cs_decs == null || cs_decs.length != paths.length) {
			throw new Exception ("DiskCorpus: Empty or illegal size of character sets.");
		}
	
		for (int i = 0; i < paths.length; i++) {
			if (!paths[i].exists() || !paths[i].isFile()) {
				throw new Exception("DiskCorpus: <" + paths[i].getName() + "> is not a normal directory");
			}
		}
	
		catalogs = paths;
		csets = cs_decs;
	}

	@Override
	public Iterator<ICatalog> EnumerateCatalogs() {
		return new Catalogs();
	}
	
	
}

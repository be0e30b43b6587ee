/*
 * Represents a corpus as a fixed list of directories, each checked to exist at construction, with
 * an optional character set for each directory. EnumerateCatalogs returns a new iterator that
 * builds a DirCatalog for each directory on demand and turns on conversion when a character set is
 * given.
 */
package com.valnotix.NLP3.corpus;

import com.valnotix.NLP3.corpus.catalog.DirCatalog;

import java.io.File;
import java.util.Iterator;

public class DiskCorpus implements ICorpus {
	File[] catalogs;
	String[] csets;

	private class Catalogs implements Iterator<ICatalog> {
		int idx = 0;

		public boolean hasNext() {
			if (catalogs != null && idx < catalogs.length) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * If creating or configuring a catalog fails, the stack trace is printed and null is
		 * returned; the index has already moved on, so that directory is skipped and CorpusEngine
		 * ignores the null.
		 */
		public ICatalog next() {
			if (catalogs != null && idx < catalogs.length) {
				ICatalog catalog = null;
				String cs = null;

				try {
					catalog = new DirCatalog(catalogs[idx++]);

					// idx was incremented on the line above, so idx - 1 is the directory just
					// opened.
					if (csets != null) {
						cs = csets[idx - 1];
					}

					if (cs != null) {
						catalog.UseCSConversion(true, cs);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
					return null;
				}
				return catalog;
			} else {
				return null;
			}
		}

		public void remove() {
			System.out.println("DiskCorpus.Catalogs(remove function is not implemented)");
		}

	}

    public DiskCorpus(String[] dirs) throws Exception {
		if (dirs == null || dirs.length == 0) {
			throw new Exception("DiskCorpus: Empty corpus.");
		}
		catalogs = new File[dirs.length];
		for(int i=0; i<dirs.length; ++i) {
			File dirobj = new File(dirs[i]);

			if (!dirobj.exists() || !dirobj.isDirectory()) {
				throw new Exception("DiskCorpus: <" + dirs[i] + "> is not a normal directory");
			}
			catalogs[i] = dirobj;
		}
		csets = null;
	}

    public DiskCorpus(File[] dirs) throws Exception {
		if (dirs == null || dirs.length == 0) {
			throw new Exception("DiskCorpus: Empty corpus.");
		}

		for(int i=0; i<dirs.length; ++i) {
			if (!dirs[i].exists() || !dirs[i].isDirectory()) {
				throw new Exception("DiskCorpus: <" + dirs[i].getName() + "> is not a normal directory");
			}
		}
		// The given array itself is kept, so later changes to it show up in the iterator.
		catalogs = dirs;
		csets = null;
	}

    public DiskCorpus(String[] dirs, String[] cs, int num_of_cats) throws Exception {
    	// A count of 0 means all directories; otherwise only the first num_of_cats directories and
    	// character sets are used, and cs needs at least that many entries; for example, three
    	// dirs with a count of 2 uses two.
    	if (num_of_cats == 0) {
    		num_of_cats = dirs.length;
    	}

		if (dirs == null || dirs.length == 0) {
			throw new Exception("DiskCorpus: Empty corpus.");
		}

		if (cs == null || cs.length < num_of_cats) {
			throw new Exception("DiskCorpus: Empty or illegal size of character sets.");
		}

		catalogs = new File[num_of_cats];
		csets = new String[num_of_cats];

		for(int i=0; i<num_of_cats; ++i) {
			File dirobj = new File(dirs[i]);

			if (!dirobj.exists() || !dirobj.isDirectory()) {
				throw new Exception("DiskCorpus: <" + dirs[i] + "> is not a normal directory");
			}
			catalogs[i] = dirobj;
			csets[i] = cs[i];
		}
	}

    public DiskCorpus(File[] dirs, String[] cs, int num_of_cats) throws Exception {

    	// Follows the same count rule as the String version, but checks every used directory
    	// before building any array.
    	if (num_of_cats == 0) {
    		num_of_cats = dirs.length;
    	}

		if (dirs == null || dirs.length == 0) {
			throw new Exception("DiskCorpus: Empty corpus.");
		}

		if (cs == null || cs.length < num_of_cats) {
			throw new Exception("DiskCorpus: Empty or illegal size of character sets.");
		}

		for(int i=0; i<num_of_cats; ++i) {
			if (!dirs[i].exists() || !dirs[i].isDirectory()) {
				throw new Exception("DiskCorpus: <" + dirs[i].getName() + "> is not a normal directory");
			}
		}

		catalogs = new File[num_of_cats];
		csets = new String[num_of_cats];

		for(int i=0; i<num_of_cats; ++i) {
			catalogs[i] = dirs[i];
			csets[i] = cs[i];
		}
	}

	public Iterator<ICatalog> EnumerateCatalogs() {
		return new Catalogs();
	}

}

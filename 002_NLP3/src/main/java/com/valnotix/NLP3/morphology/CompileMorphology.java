/*
 * Reads a morphology list and gives each distinct attribute set and lemma an index in the order it
 * is first seen. Readings of the same form are grouped in one Word, the forms go into a TRIE in
 * sorted order, and the trie is pruned and stored. The attribute-set table and then the lemma
 * table follow in index order.
 */
package com.valnotix.NLP3.morphology;

import com.valnotix.NLP3.dictionary.trie.TRIE;
import com.valnotix.NLP3.utils.FileUtils;
import com.valnotix.NLP3.utils.SetUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Compiles a morphology list into the file that Morphology.LoadData reads. Each line of the list
 * (UTF-8) is one reading: a word form, its lemma and the names of its attributes
 * (IMorphology.names), separated by blanks or '+', e.g. "καλό καλός adj+neut+sg+acc". Blank
 * lines are skipped.
 */
public class CompileMorphology
{
	public static void main(String[] args) throws Exception
	{
		if ( args.length != 2 )
		{
			System.out.println("Usage: CompileMorphology <morphology_list.txt> <morphology.dat>");
			throw new Exception("Illegal use of CompileMorphology.");
		}
		List<String> names = Arrays.asList(IMorphology.names);
		// Forms in character order, so a form is stored before any longer form it begins.
		TreeMap<String, Word> words = new TreeMap<String, Word>();
		Map<String, Integer> lemma_idx = new HashMap<String, Integer>();
		Map<String, Integer> aset_idx = new HashMap<String, Integer>();
		Vector<String> lemmas = new Vector<String>();
		Vector<byte[]> asets = new Vector<byte[]>();

		BufferedReader reader = new BufferedReader(FileUtils.toReader(new FileInputStream(args[0])));
		String line;
		for ( int lno = 1; (line = reader.readLine()) != null; lno++ )
		{
			// Splits on runs of whitespace or '+', so "a b adj+neut" yields four fields. A blank
			// line leaves f[0] empty and is skipped.
			String[] f = line.trim().split("[\\s+]+");
			if ( f[0].length() == 0 )
				continue;
			if ( f.length < 3 )
				throw new Exception(args[0] + ":" + lno + ": word form, lemma and attributes expected");
			// Nine bytes give 72 bits, enough for the 67 attributes. Each name's index in names is
			// its bit.
			byte[] aset = new byte[9];
			for ( int i = 2; i < f.length; i++ )
			{
				int a = names.indexOf(f[i]);
				if ( a < 0 )
					throw new Exception(args[0] + ":" + lno + ": unknown attribute " + f[i]);
				SetUtils.SetAttribute(aset, a);
			}
			// The key lists names in attribute order, so "sg+noun" and "noun+sg" both become
			// "noun+sg" and share one entry.
			String key = IMorphology.GetASet(aset);
			if ( !aset_idx.containsKey(key) )
			{
				// The index is the size before the add, so sets are numbered 0, 1, 2 in the order
				// first seen, the same order they are written below.
				aset_idx.put(key, asets.size());
				asets.add(aset);
			}
			if ( !lemma_idx.containsKey(f[1]) )
			{
				lemma_idx.put(f[1], lemmas.size());
				lemmas.add(f[1]);
			}
			// A form seen again gains one more (attribute set, lemma) reading on its existing
			// Word.
			Word word = words.get(f[0]);
			if ( word == null )
				words.put(f[0], new Word(f[0], aset_idx.get(key), lemma_idx.get(f[1])));
			else
				word.Add(aset_idx.get(key), lemma_idx.get(f[1]));
		}
		reader.close();

		TRIE trie = new TRIE();
		for ( Word word : words.values() )
			trie.AddKeyValue(word.word.toCharArray(), word);
		trie.prune_trie(null);

		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(args[1])));
		trie.store_trie(out);
		out.writeInt(asets.size());
		for ( byte[] aset : asets )
			out.write(aset);
		out.writeInt(lemmas.size());
		for ( String lemma : lemmas )
		{
			// The length counts chars, and writeChars writes each as two bytes.
			out.writeShort(lemma.length());
			out.writeChars(lemma);
		}
		out.close();
		System.out.println(words.size() + " word forms, " + lemmas.size() + " lemmas, " + asets.size() + " attribute sets");
	}
}

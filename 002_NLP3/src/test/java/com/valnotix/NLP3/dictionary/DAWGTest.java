/*
 * Checks that DAWG.LoadData reads a dictionary to the end of its stream, whatever available()
 * reports. It loads the same abbreviation dictionary from a stream split in two and from a gzip
 * stream. Both copies must then accept every abbreviation in the matching text list.
 */
package com.valnotix.NLP3.dictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class DAWGTest {

	@Test
	public void loadsTheWholeStreamWhateverItsAvailableCount() throws Exception {
		byte[] dic = Files.readAllBytes(TestSupport.data("gr_abr.dic").toPath());
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write(dic);
		}
		DAWG split = new DAWG(), zipped = new DAWG();
		// available() counts only the first part, and a read stops at the end of it
		split.LoadData(new SequenceInputStream(new ByteArrayInputStream(dic, 0, 100),
				new ByteArrayInputStream(dic, 100, dic.length - 100)));
		// InflaterInputStream's available() returns only 0 or 1, never the decompressed length, so
		// this load must also keep reading until end of stream.
		zipped.LoadData(new GZIPInputStream(new ByteArrayInputStream(gz.toByteArray())));
		for (String abr : TestSupport.read(TestSupport.data("gr_abr.txt")).split("\n")) {
			assertTrue(abr, split.CheckWord(abr.toCharArray(), 0, abr.length()));
			assertTrue(abr, zipped.CheckWord(abr.toCharArray(), 0, abr.length()));
		}
		// A refused word shows that the split load did not simply accept any input.
		assertFalse(split.CheckWord("κλ.".toCharArray(), 0, 3));
	}
}

/*
 * Runs CompareFiles on two word lists and checks that it writes, with CRLF line ends, each word of
 * the second list missing from the first. A leading BOM and blank lines are ignored, and repeated
 * words are written each time. Without -b, breathings and polytonic accents are folded before
 * comparing and in the output, so only οίκου is left. With -b, the words are compared and written
 * as they are.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompareFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesWordsOfTheSecondListMissingFromTheFirst() throws Exception {
		File dir = tmp.getRoot();
		// a BOM on the first word and blank lines in both lists
		File f1 = TestSupport.write(dir, "1.txt", "\uFEFFὁδός\n\nοἶκος\n");
		File f2 = TestSupport.write(dir, "2.txt", "ὁδός\nοδός\n\nοἴκου\nοἶκος\nοἴκου\n");
		File out = new File(dir, "out.txt");
		TestSupport.run(CompareFiles.class, f1.getPath(), f2.getPath(), out.getPath());
		// οδός matches the folded ὁδός and οἶκος is in the first list, so only the two folded
		// οἴκου remain.
		assertEquals("οίκου\r\nοίκου\r\n", TestSupport.read(out));
		TestSupport.run(CompareFiles.class, "-b", f1.getPath(), f2.getPath(), out.getPath());
		assertEquals("οδός\r\nοἴκου\r\nοἴκου\r\n", TestSupport.read(out));
	}
}

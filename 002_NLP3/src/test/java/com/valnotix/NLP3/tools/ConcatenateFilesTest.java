/*
 * Runs ConcatenateFiles on named files and on a folder. The output starts with one BOM, and each
 * input's own BOM is dropped. Line ends become CRLF, a missing final one is added and blank lines
 * are kept. With -d it takes the .txt files of the folder and its subfolders and skips other
 * extensions.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcatenateFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void concatenatesFilesAndTheTextFilesOfAFolder() throws Exception {
		File dir = tmp.newFolder("in");
		File a = TestSupport.write(dir, "a.txt", "\uFEFFλόγος\n\nοἶκος");
		TestSupport.write(dir, "sub/b.txt", "ὁδός\r\n");
		TestSupport.write(dir, "c.dat", "όχι");
		// Expected text of each input after conversion: blank line kept, CRLF endings, final line
		// end added to a.txt.
		String a2 = "λόγος\r\n\r\nοἶκος\r\n", b2 = "ὁδός\r\n";
		File out = new File(tmp.getRoot(), "out.txt");
		TestSupport.run(ConcatenateFiles.class, out.getPath(), a.getPath(), a.getPath());
		// The same file named twice is copied twice, with only the one leading BOM.
		assertEquals("\uFEFF" + a2 + a2, TestSupport.read(out));
		TestSupport.run(ConcatenateFiles.class, out.getPath(), "-d", dir.getPath());
		// a.txt and sub/b.txt in listFiles order, c.dat left out
		String text = TestSupport.read(out);
		assertTrue(text, text.equals("\uFEFF" + a2 + b2) || text.equals("\uFEFF" + b2 + a2));
	}
}

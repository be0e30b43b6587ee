/*
 * Checks that HTML2Text converts markup given as a string or as a file path; two calls in a row
 * must each return only their own text, with nothing left over from the earlier call.
 */
package com.valnotix.NLP3.utils;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTML2TextTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachCallConvertsItsOwnTextOrPage() throws Exception {
		assertEquals("first", HTML2Text.Html2Text("<html><body><p>first</p></body></html>").trim());
		assertEquals("second", HTML2Text.Html2Text("<html><body><p>second</p></body></html>").trim());
		File page = TestSupport.write(tmp.getRoot(), "page.html", "<html><body><p>page</p></body></html>");
		// URL2Text is given a plain file path here, not a URL with a scheme.
		assertEquals("page", HTML2Text.URL2Text(page.getPath()).trim());
	}
}

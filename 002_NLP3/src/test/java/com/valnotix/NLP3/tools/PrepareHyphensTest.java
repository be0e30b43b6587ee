/*
 * Runs PrepareHyphens on a hyphenation XML and checks the text it writes: a byte-order mark, then
 * one CRLF-ended line per rule.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrepareHyphensTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void turnsEachRuleIntoASortedHyphenWord() throws Exception {
		File out = new File(tmp.getRoot(), "hyph.txt");
		TestSupport.run(PrepareHyphens.class, TestSupport.data("gr_hyphens.xml").getPath(), out.getPath());
		// every letter is followed by 0x8000 | op << 8 | sign << 7 | position
		assertEquals("\uFEFF"
				+ "ν\u8100τ\u8101ρ\u8202\r\n"
				+ "ρ\u8100τ\u8101α\u8181α\u8102\r\n"
				+ "ρ\u8100τ\u8101ο\u8102\r\n", TestSupport.read(out));
	}
}

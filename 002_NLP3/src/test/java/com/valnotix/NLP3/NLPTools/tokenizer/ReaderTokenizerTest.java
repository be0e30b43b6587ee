/*
 * Runs the tokenizer's main on the compiled Greek locale and a two-line text, and checks that it
 * prints one token per line.
 */
package com.valnotix.NLP3.NLPTools.tokenizer;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReaderTokenizerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsGreekTokensWithOneLetterAccentedWords() throws Exception {
		File dir = tmp.getRoot();
		File loc = TestSupport.locale(dir);
		File text = TestSupport.write(dir, "text.txt", "Η γάτα ή ο σκύλος (ά)\r\nΆ ΑΘΗΝΑ 12\n");
		String out = TestSupport.run(ReaderTokenizer.class, loc.getPath(), text.getPath());
		// The number 12 is absent from the output, brackets come out as tokens of their own, and
		// CRLF is folded before comparing.
		assertEquals("Η\nγάτα\nή\nο\nσκύλος\n(\nά\n)\nΆ\nΑΘΗΝΑ\n", out.replace("\r\n", "\n"));
	}
}

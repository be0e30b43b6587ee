/*
 * Checks the C++ source that Unicode2Int prints for the thesaurus tables: the first test looks for
 * known pieces of the text, and the second, only where g++ is installed, compiles it against
 * hand-written declarations.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Unicode2IntTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsTheThesaurusTablesAsCpp() throws Exception {
		// No arguments are passed; the whole source is read from the tool's output.
		String out = TestSupport.run(Unicode2Int.class);
		assertTrue(out, out.startsWith("bool\nIThesaurus::InitThesaurusConstants(void)\n{\n"));
		assertTrue(out, out.contains("  static const wchar pos_values_en_0[] = {0x6e, 0x6f, 0x75, 0x6e, 0 };    // \"noun\","));
		assertTrue(out, out.contains("  static const wchar pos_values_12[] = {0x3b9, 0x3b4, 0x3b9, 0x3c9, 0x3bc, 0 };"));
		// 15 entries in pos_values, and ma_values_gr ending with NULL at index 55.
		assertTrue(out, out.contains("  pos_values = new const wchar*[15];"));
		assertTrue(out, out.contains("  ma_values_gr[54]  = ma_values_gr_54;\n  ma_values_gr[55]  = NULL; "));
	}

	@Test
	public void generatedSourceCompilesAsCpp() throws Exception {
		// Skipped, not failed, on machines without /usr/bin/g++.
		Assume.assumeTrue(new File("/usr/bin/g++").canExecute());
		// the declarations the generated definitions belong to
		String decl = "#include <cstddef>\ntypedef wchar_t wchar;\n"
				+ "struct IThesaurus { static bool InitThesaurusConstants(void); static const wchar **sa_values, **fa_values,"
				+ " **da_values, **pos_values, **t_values, **ma_values_en, **ma_values_gr, **pos_values_en, **const_values; };\n"
				+ "struct LexiconDoc { static const wchar copyright[]; };\n";
		// The declarations come first, so the generated definitions of the static members and of
		// the function refer to types already declared.
		File src = TestSupport.write(tmp.getRoot(), "thes.cpp", decl + TestSupport.run(Unicode2Int.class));
		File err = new File(tmp.getRoot(), "err.txt");
		// -fsyntax-only checks the source without building an object file; compiler messages go to
		// err.txt and become the failure message.
		int status = new ProcessBuilder("/usr/bin/g++", "-fsyntax-only", src.getPath())
				.redirectErrorStream(true).redirectOutput(err).start().waitFor();
		assertEquals(TestSupport.read(err), 0, status);
	}
}

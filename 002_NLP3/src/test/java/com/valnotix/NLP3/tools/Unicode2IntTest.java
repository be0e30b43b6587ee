package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import org.junit.Test;

public class Unicode2IntTest {

	@Test
	public void printsTheThesaurusTablesAsCpp() throws Exception {
		String out = TestSupport.run(Unicode2Int.class);
		assertTrue(out, out.startsWith("bool\nIThesaurus::InitThesaurusConstants(void)\n{\n"));
		assertTrue(out, out.contains("  static const wchar pos_values_en_0[] = {0x6e, 0x6f, 0x75, 0x6e, 0 };    // \"noun\","));
		assertTrue(out, out.contains("  static const wchar pos_values_12[] = {0x3b9, 0x3b4, 0x3b9, 0x3c9, 0x3bc, 0 };"));
		assertTrue(out, out.contains("  pos_values = new const wchar*[15];"));
		assertTrue(out, out.contains("  ma_values_gr[54]  = ma_values_gr_54;\n  ma_values_gr[55]  = NULL; "));
	}
}

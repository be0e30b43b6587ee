package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.thesaurus.IThesaurus;

public class Unicode2Int
{
	/**
	 * Builds the C++ variable name for one table element, e.g. ("sa_values", 3) gives
	 * "sa_values_3".
	 */
	private static String getArrayItem(String arr, int idx)
	{
		return arr + "_" + idx; 
	}
	
	/**
	 * Each UTF-16 code unit is written as a hex literal, followed by a terminating 0, and the
	 * string is echoed in a trailing comment, its line breaks as \r and \n. A class member
	 * ("X::y") is defined without static, which C++ allows only on its declaration.
	 */
	private static void print(String item, String val)
	{
		// For example, print("sa_values_0", "ab") writes: static const wchar sa_values_0[] =
		// {0x61, 0x62, 0 };    // "ab", and hex digits are not zero-padded.
		System.out.print((item.indexOf("::") < 0 ? "  static " : "") + "const wchar " + item + "[] = {");
		for(int i=0; i<val.length(); i++)
			System.out.print("0x" + Integer.toHexString(val.charAt(i)) + ", ");
				
		System.out.println("0 };    " + "// " + "\"" + val.replace("\r", "\\r").replace("\n", "\\n") + "\"" + ",");
	}
	
	public static void main(String[] args) throws Exception
	{
		System.out.println("bool");
		System.out.println("IThesaurus::InitThesaurusConstants(void)");
		System.out.println("{");
		
		// The element arrays are printed before the pointer array that refers to them, so each
		// name is defined before the assignments use it.
		for(int i=0; i<IThesaurus.sa_values.length; i++)
			print(getArrayItem("sa_values",i), IThesaurus.sa_values[i]);
		
		System.out.println();
		System.out.println("  sa_values = new const wchar*[" + (IThesaurus.sa_values.length + 2) + "];");
		
		for(int i=0; i<IThesaurus.sa_values.length; i++)
			System.out.println("  sa_values[" + i + "]  = " + getArrayItem("sa_values",i) + ";");
		
		// The NULL entry at index length follows the last string, so C++ code can walk the table
		// without knowing its size.
		System.out.println("  sa_values[" + IThesaurus.sa_values.length + "]  = " + "NULL; ");
		System.out.println();
		
		for(int i=0; i<IThesaurus.fa_values.length; i++)
			print(getArrayItem("fa_values",i), IThesaurus.fa_values[i]);
		
		System.out.println();
		System.out.println( "  fa_values = new const wchar*[" + (IThesaurus.fa_values.length + 2) + "];");
		
		for(int i=0; i<IThesaurus.fa_values.length; i++)
			System.out.println("  fa_values[" + i + "]  = " + getArrayItem("fa_values",i) + ";");

		System.out.println("  fa_values[" + IThesaurus.fa_values.length + "]  = " + "NULL; ");
		System.out.println();
		
		for(int i=0; i<IThesaurus.da_values.length; i++)
			print(getArrayItem("da_values",i), IThesaurus.da_values[i]);
		
		System.out.println();
		System.out.println("  da_values = new const wchar*[" + (IThesaurus.da_values.length + 2) + "];");
		
		for(int i=0; i<IThesaurus.da_values.length; i++)
			System.out.println("  da_values[" + i + "]  = " + getArrayItem("da_values",i) + ";");

		System.out.println("  da_values[" + IThesaurus.da_values.length + "]  = " + "NULL; ");
		System.out.println();
	
		for(int i=0; i<IThesaurus.pos_values.length; i++)
			print(getArrayItem("pos_values",i), IThesaurus.pos_values[i]);
		
		// pos_values gets two extra strings that are not in IThesaurus.pos_values, stored at
		// indices length and length + 1.
		print(getArrayItem("pos_values",IThesaurus.pos_values.length), "\u03b9\u03b4\u03b9\u03c9\u03bc");
		print(getArrayItem("pos_values",IThesaurus.pos_values.length + 1), "\u03ac\u03b3\u03bd\u03c9\u03c3\u03c4\u03bf");
		
		System.out.println();
		// The allocation is length + 3 because it holds the two extra strings plus the NULL entry
		// at index length + 2.
		System.out.println(  "  pos_values = new const wchar*[" + (IThesaurus.pos_values.length + 3) + "];");
		
		for(int i=0; i<IThesaurus.pos_values.length; i++)
			System.out.println("  pos_values[" + i + "]  = " + getArrayItem("pos_values",i) + ";");
		System.out.println("  pos_values[" + (IThesaurus.pos_values.length) + "]  = " + getArrayItem("pos_values",IThesaurus.pos_values.length) + ";");
		System.out.println("  pos_values[" + (IThesaurus.pos_values.length + 1) + "]  = " + getArrayItem("pos_values",IThesaurus.pos_values.length + 1) + ";");

		// Here NULL sits at length + 2 rather than length, because it follows the two extra
		// entries.
		System.out.println("  pos_values[" + (IThesaurus.pos_values.length + 2) + "]  = " + "NULL; ");
		System.out.println();
		
		for(int i=0; i<IThesaurus.t_values.length; i++)
			print(getArrayItem("t_values",i), IThesaurus.t_values[i]);
		System.out.println();
		System.out.println( "  t_values = new const wchar*[" + (IThesaurus.t_values.length + 2) + "];");
		for(int i=0; i<IThesaurus.t_values.length; i++)
			System.out.println("  t_values[" + i + "]  = " + getArrayItem("t_values",i) + ";");
		System.out.println("  t_values[" + IThesaurus.t_values.length + "]  = " + "NULL; ");
		System.out.println();
		
		for(int i=0; i<IThesaurus.ma_values_en.length; i++)
			print(getArrayItem("ma_values_en",i), IThesaurus.ma_values_en[i]);
		System.out.println();
		System.out.println( "  ma_values_en = new const wchar*[" + (IThesaurus.ma_values_en.length + 2) + "];");
		for(int i=0; i<IThesaurus.ma_values_en.length; i++)
			System.out.println("  ma_values_en[" + i + "]  = " + getArrayItem("ma_values_en",i) + ";");
		System.out.println("  ma_values_en[" + IThesaurus.ma_values_en.length + "]  = " + "NULL; ");
		System.out.println();
	
		for(int i=0; i<IThesaurus.ma_values_gr.length; i++)
			print(getArrayItem("ma_values_gr",i), IThesaurus.ma_values_gr[i]);
		System.out.println();
		System.out.println( "  ma_values_gr = new const wchar*[" + (IThesaurus.ma_values_gr.length + 2) + "];");
		for(int i=0; i<IThesaurus.ma_values_gr.length; i++)
			System.out.println("  ma_values_gr[" + i + "]  = " + getArrayItem("ma_values_gr",i) + ";");
		System.out.println("  ma_values_gr[" + IThesaurus.ma_values_gr.length + "]  = " + "NULL; ");
		System.out.println();
		
		for(int i=0; i<IThesaurus.pos_values_en.length; i++)
			print(getArrayItem("pos_values_en",i), IThesaurus.pos_values_en[i]);
		System.out.println();
		// pos_values_en and const_values allocate length + 1, which is exactly the strings plus
		// their NULL entry.
		System.out.println( "  pos_values_en = new const wchar*[" + (IThesaurus.pos_values_en.length + 1) + "];");
		for(int i=0; i<IThesaurus.pos_values_en.length; i++)
			System.out.println("  pos_values_en[" + i + "]  = " + getArrayItem("pos_values_en",i) + ";");
		System.out.println("  pos_values_en[" + IThesaurus.pos_values_en.length + "]  = " + "NULL; ");
		System.out.println();
		
		for(int i=0; i<IThesaurus.const_values.length; i++)
			print(getArrayItem("const_values",i), IThesaurus.const_values[i]);
		System.out.println();
		System.out.println( "  const_values = new const wchar*[" + (IThesaurus.const_values.length + 1) + "];");
		for(int i=0; i<IThesaurus.const_values.length; i++)
			System.out.println("  const_values[" + i + "]  = " + getArrayItem("const_values",i) + ";");
		System.out.println("  const_values[" + IThesaurus.const_values.length + "]  = " + "NULL;");
		
		System.out.println();
		// The generated function always returns true; building the tables reports no failure.
		System.out.println("  return true;"); 
		System.out.println("}");
		System.out.println();
		    
		// Because this name contains "::", print omits static and emits it as the out-of-class
		// definition of a class member.
		print("LexiconDoc::copyright", LexiconDoc.copyright);
		// This name has no "::", so it is emitted as a static file-scope constant.
		print("RELATED_WORDS_STR", "\u03a3\u03c7\u03b5\u03c4\u03b9\u03ba\u03ad\u03c2 \u039b\u03ad\u03be\u03b5\u03b9\u03c2");
		
	}
}

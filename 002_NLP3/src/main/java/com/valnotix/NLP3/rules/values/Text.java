package com.valnotix.NLP3.rules.values;

/**
 * A text literal. The parser hands over the literal as written, with its quote marks and
 * backslash escapes; the value is the text between the quotes, each escaped character taken as
 * is ("\"a\\\"b\"" holds a"b).
 */
public class Text extends Value
{
	public static final char SIGNATURE = 't';

	public Text(String literal)
	{
		super(literal.substring(1, literal.length() - 1).replaceAll("\\\\(.)", "$1"));
	}

	public String toString()
	{
		return "\"" + value + "\"";
	}

	public short[] toShortArray()
	{
		// 0 : SIGNATURE
		// 1, 2, ... : the UTF-16 units, then 0, as RText reads them
		String text = (String) value;
		short[] caval = new short[text.length() + 2];
		caval[0] = (short) SIGNATURE;
		for (int i = 0; i < text.length(); i++)
			caval[i + 1] = (short) text.charAt(i);
		return caval;
	}
}

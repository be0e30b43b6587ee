/*
 * Integer value; in the stream it is stored as decimal text, a short length followed by one short
 * per char, and parsed when read.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RNumeral extends RValue {

	public RNumeral(Integer value) {
		super(ITypeConstants.NUMERAL_TYPE_ID, value);
	}
	
	protected RNumeral() {
		super(ITypeConstants.NUMERAL_TYPE_ID);
	}

	public int Number() {
		return (Integer) value;
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
		short i, len;
		len = FileUtils.read_short(stream);
		char[] data = new char[len];
		for (i = 0; i < len; i++) {
			data[i] = (char) FileUtils.read_short(stream);
		}
		// For example, the chars '4' and '2' give 42; an empty or non-numeric string makes
		// parseInt throw NumberFormatException.
		Integer ival = Integer.parseInt(new String(data));
		this.Value(ival);
	}

}

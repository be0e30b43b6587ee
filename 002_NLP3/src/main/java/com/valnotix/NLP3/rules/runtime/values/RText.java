/*
 * Text value read from a stream as shorts up to a zero terminator; equality compares the stored
 * string with a plain String or with another RText's value.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RText extends RValue {

	public RText(String value) {
		super(ITypeConstants.TEXT_TYPE_ID, value);
	}

	protected RText() {
		super(ITypeConstants.TEXT_TYPE_ID);
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
		short chval;
		StringBuffer buffer = new StringBuffer();
		// A zero short ends the text, so a NUL char can never be part of a value read this way.
		while ((chval = FileUtils.read_short(stream)) != 0) {
			buffer.append((char) chval);
		}
		this.Value(buffer.toString());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof String) {
			return obj.equals(this.value);
		}
		if (obj instanceof RText) {
			return ((RText)obj).Value().equals(this.value);
		}
		if (this == obj) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}

}

/*
 * Type descriptor for symbol types, which RTypeInfo.ReadTypeInfo builds for the VARIABLE_TYPE_ID
 * signature; it reads element names in the same count and length-prefixed layout as RSetInfo but
 * offers no accessor for them.
 */
package com.valnotix.NLP3.rules.runtime.types;

import com.valnotix.NLP3.rules.runtime.values.RSymbol;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RSymbolInfo extends RTypeInfo {

	protected String[] elements = null;
		
	public RSymbolInfo(String name) {
		super(name, RSymbol.class);
	}

	@Override
	public void ReadTypeDetails(InputStream stream) throws Exception {
		short i, j, len, count = FileUtils.read_short(stream);
		elements = new String[count];
		for (i = 0; i < count; i++) {
			len = FileUtils.read_short(stream);
			char[] elem = new char[len];
			for (j = 0; j < len; j++) {
				elem[j] = (char) FileUtils.read_short(stream);
			}
			elements[i] = new String(elem);
		}
	}

}

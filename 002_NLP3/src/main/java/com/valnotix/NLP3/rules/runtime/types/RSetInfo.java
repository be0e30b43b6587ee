/*
 * Type descriptor for set types that reads and keeps the ordered list of element names;
 * RSet.ReadValueData uses NumOfSymbols from it to size a set value.
 */
package com.valnotix.NLP3.rules.runtime.types;

import com.valnotix.NLP3.rules.runtime.values.RSet;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RSetInfo extends RTypeInfo {
	
	/**
	 * Null until ReadTypeDetails runs, so NumOfSymbols and ElementName need that call first.
	 */
	protected String[] elements = null;

	public RSetInfo(String name) {
		super(name, RSet.class);
	}

	public int NumOfSymbols() {
		return elements.length;
	}
	
	public String ElementName(int elemidx) {
		return elements[elemidx];
	}

	@Override
	public void ReadTypeDetails(InputStream stream) throws Exception {
		// Layout: a short element count, then for each element a short length followed by that
		// many shorts, one per char.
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

/*
 * Type descriptor that ties a type name to RNumeral values; it stores no further details and reads
 * nothing more from the stream.
 */
package com.valnotix.NLP3.rules.runtime.types;

import com.valnotix.NLP3.rules.runtime.values.RNumeral;

import java.io.InputStream;

public class RIntegerInfo extends RTypeInfo {

	public RIntegerInfo(String name) {
		super(name, RNumeral.class);
	}

	@Override
	public void ReadTypeDetails(InputStream stream) throws Exception {

	}

}

/*
 * Type descriptor that ties a type name to RText values; it carries no details and reads nothing
 * further.
 */
package com.valnotix.NLP3.rules.runtime.types;

import com.valnotix.NLP3.rules.runtime.values.RText;

import java.io.InputStream;

public class RTextInfo extends RTypeInfo {

	public RTextInfo(String name) {
		super(name, RText.class);
	}

	@Override
	public void ReadTypeDetails(InputStream stream) throws Exception {

	}

}

/*
 * Type descriptor that ties a type name to RObject values; its details section is empty, so
 * reading consumes no further stream data.
 */
package com.valnotix.NLP3.rules.runtime.types;

import com.valnotix.NLP3.rules.runtime.values.RObject;

import java.io.InputStream;

public class RObjectInfo extends RTypeInfo {

	public RObjectInfo(String name) {
		super(name, RObject.class);
	}

	@Override
	public void ReadTypeDetails(InputStream stream) throws Exception {

	}

}

/*
 * Reads type descriptors from a binary stream: ReadTypeInfo reads a signature and a name, picks
 * the subclass matching the signature, then lets that subclass read its own details. Each
 * descriptor records the value class used for values of its type, which Class returns.
 */
package com.valnotix.NLP3.rules.runtime.types;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.values.ITypeConstants;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public abstract class RTypeInfo {

	protected String name;
	protected Class rclass;
	
	protected RTypeInfo(String name, Class rclass) {
		this.name = name;
		this.rclass = rclass;
	}
	
	public abstract void ReadTypeDetails(InputStream stream) throws Exception;

	public Class Class() {
		return this.rclass;
	}

	public static RTypeInfo ReadTypeInfo(InputStream stream, IRuntime runtime) throws Exception {
		int j;
		RTypeInfo tpinfo = null;

		short signature = FileUtils.read_short(stream); // type signature
		// The name is stored as a short length followed by one short per char.
		short nmlen = FileUtils.read_short(stream);
		char[] name = new char[nmlen]; // type name
		for (j = 0; j < nmlen; j++) {
			name[j] = (char) FileUtils.read_short(stream);
		}

		// Only the five listed signatures produce a descriptor; any other signature leaves tpinfo
		// null when ReadTypeDetails is reached.
		switch (signature) {
		case ITypeConstants.NUMERAL_TYPE_ID:
			tpinfo = new RIntegerInfo(new String(name));
			break;
		case 'o':
			tpinfo = new RObjectInfo(new String(name));
			break;
		case ITypeConstants.SET_TYPE_ID:
			tpinfo = new RSetInfo(new String(name));
			break;
		case ITypeConstants.VARIABLE_TYPE_ID:
			tpinfo = new RSymbolInfo(new String(name));
			break;
		case ITypeConstants.TEXT_TYPE_ID:
			tpinfo = new RTextInfo(new String(name));
			break;
		}

		// Type details follow the name directly in the stream, so they must be read here before
		// the next descriptor begins.
		tpinfo.ReadTypeDetails(stream);
		return tpinfo;
	}

}

/*
 * Symbol value holding a member index together with the id of its type; in the stream it is a
 * short type id followed by a short index.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RSymbol extends RValue {

	protected int tid;

	public RSymbol(int member, int tid) {
		super(ITypeConstants.SYMBOL_TYPE_ID, new Integer(member));
		this.tid = tid;
	}

	protected RSymbol() {
		super(ITypeConstants.SYMBOL_TYPE_ID);
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
		this.tid = FileUtils.read_short(stream);
		Integer member = new Integer(FileUtils.read_short(stream));
		this.Value(member);
	}

}

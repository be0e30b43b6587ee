/*
 * Expression value read from a stream as a short operator code followed by a list of operand
 * values, each read in turn through ReadValue.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RExpression extends RValue {

	protected short operator = 0;
	protected RValue[] operands = null;

	protected RExpression() {
		super(ITypeConstants.EXPR_TYPE_ID);
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
		int i, vsiz;

		this.operator = FileUtils.read_short(stream);
		// The operand count is a short; the operands follow immediately and are read in order with
		// the same stream and runtime.
		vsiz = FileUtils.read_short(stream);
		this.operands = new RValue[vsiz];
		for (i = 0; i < vsiz; i++) {
			this.operands[i] = ReadValue(stream, runtime);
		}
	}

}

/*
 * Runtime rule call that keeps only the function id; Call returns null for any reduction.
 */
package com.valnotix.NLP3.rules.runtime.values.functions;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.RReduction;
import com.valnotix.NLP3.rules.runtime.values.ITypeConstants;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RFRuleCall extends RValue	{

	protected int FID = -1	;

	public RFRuleCall()	{
		super(ITypeConstants.RULE_FUN_TYPE_ID)	;
	}
	
	public RValue Call(RReduction reduction)	{
		return null	;
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime)	throws Exception {
		// The function id, then the argument count and the arguments, which are read and not kept.
		FID = FileUtils.read_short(stream)	;
		int cargs = FileUtils.read_short(stream);
		// Each argument must still be parsed so the stream moves past it and the next value starts
		// at its signature.
		for(int i = 0; i < cargs; i++)
			RValue.ReadValue(stream, runtime);
	}

}

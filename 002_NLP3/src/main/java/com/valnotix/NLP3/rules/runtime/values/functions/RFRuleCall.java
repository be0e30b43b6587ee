package com.valnotix.NLP3.rules.runtime.values.functions;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.RReduction;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

/**
 * A rule call carries only a rule id. No arguments follow it in the stream.
 */
public class RFRuleCall extends RValue	{

	protected int FID = -1	;

	public RFRuleCall()	{
		super('l')	;
	}
	
	public RValue Call(RReduction reduction)	{
		return null	;
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime)	throws Exception {
		// The rule id is the whole payload.
		FID = FileUtils.read_short(stream)	;
	}

}

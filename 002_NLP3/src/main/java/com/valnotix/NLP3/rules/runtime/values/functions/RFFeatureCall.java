package com.valnotix.NLP3.rules.runtime.values.functions;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.RRule;
import com.valnotix.NLP3.rules.runtime.values.ITypeConstants;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.rules.runtime.values.RVariable;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RFFeatureCall extends RValue	{

	protected int	FID 	= -1	;
	protected int[]	ARGS	= null	;

	public RFFeatureCall()	{
		super(ITypeConstants.FEAT_FUN_TYPE_ID)	;
	}
	
	/**
	 * Call to the feature.
	 * @param rule The rule for which the value of the feature is required.
	 * @return Always null.
	 */
	public RValue Call(RRule rule)	{
		return null	;
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
		int cargs	= 0									;
		// Layout: feature id, argument count, then each argument as a variable value ('v', vid),
		// of which the vid is kept. A count of zero or
		// less leaves ARGS null, not an empty array.
		FID			= FileUtils.read_short(stream)		;
		cargs		= FileUtils.read_short(stream)		;
		if(cargs > 0)	{
			ARGS = new int[cargs]					;
			for(int i = 0; i < cargs; i++)
				ARGS[i]	= ((RVariable) RValue.ReadValue(stream, runtime)).VID()	;
		}
	}

}

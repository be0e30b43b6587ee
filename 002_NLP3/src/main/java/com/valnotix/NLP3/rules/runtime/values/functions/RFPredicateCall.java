/*
 * Runtime call of a predicate, holding its function id and nested argument values read from the
 * stream.
 */
package com.valnotix.NLP3.rules.runtime.values.functions;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.values.ITypeConstants;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RFPredicateCall extends RValue {

	protected int		FID 	= -1	;
	protected RValue[]	ARGS		;

	public RFPredicateCall()	{
		super(ITypeConstants.PRED_FUN_TYPE_ID)	;
	}
	
	public int FID()	{
		return FID	;
	}
	
	/**
	 * Returns the field itself, so callers see and can change the stored array; it is null when no
	 * arguments were read.
	 */
	public RValue[] Arguments()	{
		return ARGS	;
	}
	
	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime)	throws Exception {
		int cargs	= 0										;
		FID			= FileUtils.read_short(stream)			;
		cargs		= FileUtils.read_short(stream)			;
		if(cargs > 0)	{
			ARGS = new RValue[cargs]						;
			for(int i = 0; i < cargs; i++)
				ARGS[i]	= RValue.ReadValue(stream, runtime)	;
		}
	}

}

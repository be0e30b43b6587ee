/*
 * Runtime call of an object function, read as function id, argument count and nested argument
 * values; it keeps the runtime it was read with and uses it when compared.
 */
package com.valnotix.NLP3.rules.runtime.values.functions;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.values.ITypeConstants;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RFObjectCall extends RValue	{

	protected int		FID	= -1	;
	protected RValue[]	ARGS		;
	protected IRuntime	runtime		;

	public RFObjectCall()	{ super(ITypeConstants.OBJ_FUN_TYPE_ID)	;	}
	
	@Override
	public boolean equals(Object obj)	{
		// Equality runs the object function with obj as the first value and ARGS, and counts any
		// non-null result as a match; runtime is set only by ReadValueData, so this needs a value
		// that was read first.
		RValue ret = runtime.CallObjectFunction(FID, (RValue) obj, ARGS)	;
		if(ret != null)
			return true		;
		return false		;
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime)	throws Exception {
		int cargs	= 0											;
		FID			= FileUtils.read_short(stream)				;
		cargs		= FileUtils.read_short(stream)				;
		// A count of zero or less leaves ARGS null.
		if(cargs > 0)	{
			ARGS = new RValue[cargs]							;
			for(int i = 0; i < cargs; i++)
				ARGS[i]	= RValue.ReadValue(stream, runtime)	;
		}
		this.runtime = runtime									;
	}

}

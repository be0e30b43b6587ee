/*
 * Runtime value naming a variable by numeric id, read as one short from the stream.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RVariable extends RValue	{

	/**
	 * Stays -1 until ReadValueData runs.
	 */
	protected	int VID = -1	;
	
	protected RVariable()	{
		super(ITypeConstants.VARIABLE_TYPE_ID)	;
	}
	
	public int VID()	{
		return VID	;
	}

	@Override
	protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
		VID = FileUtils.read_short(stream)	;
	}
	
}

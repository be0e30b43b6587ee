package com.valnotix.NLP3.interfaces;

public interface IDictionaryMap  extends IDictionary  {
	public int  GetRecords (char[] car, int start, int lrecs[]) throws Exception;
	/**
	 * Words can be fetched either through an IValidID or by an integer position.
	 */
	public int  GetWords (IValidID  ivalid, IAlternatives ialternatives) throws Exception;
	public int  GetWords (int pos, IAlternatives ialternatives) throws Exception;
}

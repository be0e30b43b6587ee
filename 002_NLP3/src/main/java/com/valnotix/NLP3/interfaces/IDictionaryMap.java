package com.valnotix.NLP3.interfaces;

public interface IDictionaryMap  extends IDictionary  {
	public int  GetRecords (char[] car, int len, int lrecs[]) throws Exception;
	/**
	 * Words can be fetched either through an IValidID or by an id.
	 */
	public int  GetWords (IValidID  ivalid, IAlternatives ialternatives) throws Exception;
	public int  GetWords (int id, IAlternatives ialternatives) throws Exception;
}

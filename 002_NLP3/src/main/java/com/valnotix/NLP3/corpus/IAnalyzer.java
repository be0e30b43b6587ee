package com.valnotix.NLP3.corpus;

/**
 * Runs one analysis. CorpusEngine calls Process once for each document in a corpus.
 */
public interface IAnalyzer {
	IAnalysis Analysis();

	void Use(IMonitor monitor) throws Exception;

	void Use(String analysis_name) throws Exception;

	void Drived(String analysis_name) throws Exception;

	void Process(IDocument doc) throws Exception;

	/**
	 * Returns the value of the given property
	 * @param property
	 * @return  value of the given property
	 */
	Object GetConfigProperty(String property);
}

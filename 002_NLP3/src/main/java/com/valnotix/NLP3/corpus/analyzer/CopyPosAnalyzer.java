package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;

import java.util.Map;

public class CopyPosAnalyzer extends Analyzer<PositionalAnalysis> {

	protected static final String DEFAULT_ANALYSIS_NAME = "copy";
	protected static String ANALYSIS_NAME;

	public CopyPosAnalyzer(Map<String, Object> arguments) throws Exception {
		super(DEFAULT_ANALYSIS_NAME, arguments);
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new PositionalAnalysis(AnalysisName());
	};
	
	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean lastInGroup) throws Exception {
		TextSpan span = new TextSpan(pspan); 
		analysis.AddSpan(span);
		if (!monitor.NewTextSpan(span)) return;
	}	

}

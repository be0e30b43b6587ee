package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.IAnnotationNames;
import com.valnotix.NLP3.corpus.analysis.LinearAnalysis;

import java.util.Map;

public class DocumentAnalyzer extends Analyzer<LinearAnalysis> {

	public static final String ANALYSIS_NAME = "document";

	public DocumentAnalyzer(Map<String, Object> arguments) throws Exception {
		super(ANALYSIS_NAME, arguments);
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new LinearAnalysis(ANALYSIS_NAME);
	};

	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception {
		throw new Exception("ProcessTextSpan method is not implemented in DocumentAnalyzer analyzer");
	}

	@Override
	public void Process(IDocument doc) throws Exception{

		if (monitor.NewDocument(doc) && monitor.StartAnalysis(ANALYSIS_NAME)){
			this.analysis = CreateAnalysis();
			TextSpan span = new TextSpan();
			span.SetPosition(0, doc.GetContents().length);
			span.PutProperty(IAnnotationNames.DOC_CONTENTS_ANN,doc);
			this.analysis.AddSpan(span);
			doc.PutAnalysis(this.analysis);
			monitor.NewTextSpan(span); 
			monitor.EndAnalysis(ANALYSIS_NAME);
		}
		this.analysis = null;
	}

}

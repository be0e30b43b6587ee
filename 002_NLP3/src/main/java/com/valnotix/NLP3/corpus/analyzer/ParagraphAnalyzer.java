package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.IPropertyNames;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;

import java.util.Map;

public class ParagraphAnalyzer extends Analyzer<PositionalAnalysis> {

	protected static final String ANALYSIS_NAME = "paragraph";

	// a missing setting falls back to the default set in the constructor
	protected int num_nls_as_paragraph_mark = this.properties.get(IPropertyNames.NUM_NLNS_AS_PARAGRAPH_MARK) != null
			? (Integer) this.properties.get(IPropertyNames.NUM_NLNS_AS_PARAGRAPH_MARK) : 0;
	protected int num_nls_met;
	private Position tmpPos;

	public ParagraphAnalyzer(Map<String, Object> arguments) throws Exception {
		super(ANALYSIS_NAME, arguments);
		if (num_nls_as_paragraph_mark < 1)
			num_nls_as_paragraph_mark = 2;
		num_nls_met = 0;
		tmpPos=new Position(0,0);
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new PositionalAnalysis(ANALYSIS_NAME);
	};

	private boolean IsEOP(char c) {
		if (c == '\n')
			num_nls_met++;
		else if (c != '\r')
			num_nls_met = 0;
		if (num_nls_met == num_nls_as_paragraph_mark)
			return true;
		return false;
	}

	protected int read_paragraph(Position ppos) {
		tmpPos.SetPosition(ppos);
		char c; 
		while (true) {
			c = GetChar(ppos);
			if (c <= 0)
				break;
			if (!IsSOP(c)) {
				UngetChar(ppos);
				break;
			}
		}
		tmpPos.offset = ppos.offset; tmpPos.length = ppos.length;		
		// begin of paragraph
		num_nls_met = 0; 

		while ( c>0 && !IsEOP(c) )
			c = GetChar(ppos);
		ppos.offset = tmpPos.offset;
		ppos.length = tmpPos.length - ppos.length;
		
		return ppos.length;
	}

	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception {
		if(pspan == null) return; 
		Position ppos = new Position(pspan.Position(), pspan.Length());
		while (read_paragraph(ppos) > 0) {
			TextSpan span = new TextSpan(ppos.offset, ppos.length); 
			analysis.AddSpan(span);			
			if (!monitor.NewTextSpan(span))	return;
			ppos.offset = ppos.offset + ppos.length;
			ppos.length = pspan.Length() - (ppos.offset-pspan.Position()); 
		}
	}

}

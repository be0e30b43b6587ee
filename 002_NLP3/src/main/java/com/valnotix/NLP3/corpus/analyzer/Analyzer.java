package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.corpus.IAnalysis;
import com.valnotix.NLP3.corpus.IAnalyzer;
import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.IMonitor;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.IPropertyNames;

import java.util.Iterator;
import java.util.Map;

public abstract class Analyzer<A extends Analysis> implements IAnalyzer {

	static class ControlledIterator implements Iterator<TextSpan>	{

		IAnalysis driver, target; 
		Iterator<TextSpan> dit, tit; 

		public ControlledIterator(IAnalysis driver, IAnalysis target){
			this.driver = driver; 
			this.target = target; 
			if(driver != null) dit = driver.iterator(); else dit = null; 
			if(dit != null && dit.hasNext()) {
				TextSpan span = dit.next(); 
				tit = target.iterator(span.Position(), span.Length());
			}else tit = target.iterator();
		}

		public boolean hasNext() {
			return tit.hasNext();
		}

		public TextSpan next() {
			while(!tit.hasNext() && dit != null && dit.hasNext()){
				TextSpan span = dit.next(); 
				tit = target.iterator(span.Position(), span.Length());
			}
			if(tit.hasNext()){
				return tit.next(); 
			}
			return null; 
		}

		public void remove() {
		}

		public boolean hasGroupNext() {
			return tit.hasNext();
		}
	}

	protected String analysis_name;
	protected IMonitor monitor;
	protected Analysis analysis;
	protected Map<String, Object> properties;
	protected String useanal;
	protected String driveanal;
	protected char[] contents; 
	protected boolean reuseanal;
	protected IDocument current_doc;

	protected Analyzer(String name, Map<String, Object> arguments) throws Exception {
		this.analysis_name = name;
		this.properties = arguments; 
		this.analysis = null;
		this.useanal = null;
		this.driveanal = null;
		this.reuseanal = false;
		this.current_doc = null; 

		String rname = (String) this.properties.get(IPropertyNames.ANALYSIS_NAME);
		if (rname != null)
			this.analysis_name = rname;
	}

	public Object GetConfigProperty(String name) {
		if(this.properties == null) return null; 
		return this.properties.get(name);
	}
	
	public void Process(IDocument doc) throws Exception{

		current_doc = doc; 
		if (!monitor.NewDocument(doc)) return;
		
		if (!monitor.StartAnalysis(this.AnalysisName()))	return;

		IAnalysis driver = null;
		IAnalysis target = null;
		if(useanal != null) target = doc.GetAnalysis(useanal);
		else target = doc.GetAnalysis(DocumentAnalyzer.ANALYSIS_NAME);
		if (useanal != null && useanal.equals(analysis_name)) {
			this.analysis = (Analysis)target;
			reuseanal = true;
			if (this.analysis == null)
				throw new Exception("Analysis with name: " + this.useanal
						+ " does not exist.");
		}else this.analysis = CreateAnalysis(); 
					
		if (driveanal != null) driver = doc.GetAnalysis(driveanal);
		   
		contents = doc.GetContents();
		
		if (target != null){
			ControlledIterator it = new ControlledIterator(driver, target);
			TextSpan span; 
			for(span = it.next(); span != null; span = it.next()) {
				ProcessTextSpan(span, it.hasNext() == false ); 
			}
		}else{
			TextSpan span = new TextSpan(0, contents.length); 
			ProcessTextSpan(span, true); 
		}

		monitor.EndAnalysis(this.AnalysisName());
		doc.PutAnalysis(Analysis());		

	}
	
	protected abstract void ProcessTextSpan(TextSpan span, boolean lastInGroup) throws Exception;

	protected Analysis CreateAnalysis() {return null;};
	
	public IAnalysis Analysis() {
		return analysis;
	}

	protected String AnalysisName() {
		return analysis_name;
	}

	protected void AnalysisName(String name) {
		analysis_name = name;
	}

	protected String Text(TextSpan span) {
		return new String(contents, span.Position(), span.Length());
	}

	public void Use(IMonitor monitor) throws Exception {
		this.monitor = monitor;
	}

	public void Drived(String analysis) throws Exception {
		driveanal = analysis;
	}

	public void Use(String analysis) throws Exception {
		useanal = analysis;
	}
	
	protected boolean IsSOP(char c) {
		return Character.isWhitespace(c); 	
	};

	protected char PeekChar(Position pos) {
		return this.contents[pos.offset];
	}

	protected char GetChar(Position pos) {		
		if (pos.length > 0) {
			pos.length--;
			if(pos.offset >= contents.length) return 0; 
			return contents[pos.offset++];
		} else
			return 0;
	}

	protected void UngetChar(Position pos) {
		pos.length++;
		pos.offset--;
	}

}

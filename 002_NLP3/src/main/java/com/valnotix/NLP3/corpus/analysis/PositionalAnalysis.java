package com.valnotix.NLP3.corpus.analysis;

import com.valnotix.NLP3.corpus.IAnalysis;
import com.valnotix.NLP3.corpus.TextSpan;

import java.util.Iterator;
import java.util.TreeMap;

public class PositionalAnalysis extends Analysis {

	protected TreeMap<Integer, TextSpan> spans;

	public PositionalAnalysis(String name) {
		super(name);
	}
	
	@Override
	public int NumTextSpans(){
		if(spans == null) return 0; 
		return spans.size();
	}

	@Override
	public IAnalysis duplicate() {
		PositionalAnalysis analysis = new PositionalAnalysis(name); 
		Iterator<TextSpan> it = iterator();
		while(it.hasNext()) analysis.AddSpan(it.next());
		return analysis; 
	}
	
	@Override
	public Iterator<TextSpan> iterator() {
		if (spans == null) return emptyIterator;
		return spans.values().iterator();
	}

	@Override
	public void AddSpan(TextSpan span) {
		if (spans == null) spans = new TreeMap<Integer, TextSpan>();
		spans.put(span.Position(), span);
	}

	public Iterator<TextSpan> iterator(int offset, int length) {
		if (spans == null) return emptyIterator;
		return spans.subMap(offset, offset+length).values().iterator();
	}
}

package com.valnotix.NLP3.corpus.analysis;

import com.valnotix.NLP3.corpus.IAnalysis;
import com.valnotix.NLP3.corpus.TextSpan;

import java.util.Iterator;
import java.util.LinkedList;

public class LinearAnalysis extends Analysis {
	
	protected LinkedList<TextSpan> spans = null;
	
	public LinearAnalysis(String name) {
		super(name); 
	}
	
	@Override
	public IAnalysis duplicate() {
		LinearAnalysis analysis = new LinearAnalysis(name); 
		Iterator<TextSpan> it = iterator();
		while(it.hasNext()) analysis.AddSpan(it.next());
		return analysis; 
	}
	
	@Override
	public int NumTextSpans(){
		if(spans == null) return 0; 
		return spans.size(); 
	}
	
	@Override
	public Iterator<TextSpan> iterator(){		
		if(spans == null) return emptyIterator; 
		return spans.iterator();
	}

	@Override
	public void AddSpan(TextSpan span){
		if(spans == null) spans = new LinkedList<TextSpan>(); 
		spans.add(span); 
	}
	
	public Iterator<TextSpan> iterator(int offset, int length){
		if(spans == null) return emptyIterator; 
		LinkedList<TextSpan> subspans = new LinkedList<TextSpan>(); 
		Iterator<TextSpan> it = spans.iterator();
		while(it.hasNext()){
			 TextSpan span = it.next();
			 if(span.Position() < offset) continue;
			 else if(span.Position() + span.Length() > offset+length) break; 
			 else subspans.add(span);
		}
		return subspans.iterator(); 
	}
	
}

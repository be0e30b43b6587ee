package com.valnotix.NLP3.corpus.analysis;

import com.valnotix.NLP3.corpus.IAnalysis;
import com.valnotix.NLP3.corpus.TextSpan;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class Analysis implements IAnalysis {

	protected static Iterator<TextSpan> emptyIterator = new LinkedList<TextSpan>().iterator();
	protected String name; 
	
	protected Analysis(String name){
		this.name = name;
	}

	public String Name() {
		return name;
	}

	public String Name(String name) {
		String oldname = this.name;
		this.name = name;
		return oldname;
	}
	
	public abstract IAnalysis duplicate();
	public abstract void AddSpan(TextSpan span);
}

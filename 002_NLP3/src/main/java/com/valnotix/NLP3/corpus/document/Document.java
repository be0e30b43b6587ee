/*
 * Base for corpus documents: keeps catalog, name and charset, leaves contents and any backing file
 * to subclasses, and stores named analyses in a map keyed by name, through which they are looked
 * up, re-keyed and duplicated.
 */
package com.valnotix.NLP3.corpus.document;

import com.valnotix.NLP3.corpus.IAnalysis;
import com.valnotix.NLP3.corpus.IDocument;

import java.io.File;
import java.util.HashMap;

abstract public class Document implements IDocument {
	
	protected boolean convertCS = false;
	protected String cs = "Windows-1253";
	protected String catalog;
	protected String name;
	
	protected char[] contents = null;
	protected File file = null;
	protected HashMap<String, IAnalysis> analyses;
	
	protected Document(String catalog, String name, String cs) {
		this.catalog = catalog;
		this.name = name;
		this.cs = cs;
		this.analyses = new HashMap<String, IAnalysis>();
	}
	
	@Override
	public String GetCatalog() {
		return catalog;
	}
	
	@Override
	public String GetName() {
		return name;
	}

	@Override
	public void Release() {
		if (file != null)
			file.delete();
	}
	
	@Override
	public void UseCSConversion(boolean convert, String output_cs) {
		convertCS = convert;
		if (output_cs != null)
			cs = output_cs;
	}

	@Override
	public IAnalysis GetAnalysis(String name) {
		return analyses.get(name);
	}

	@Override
	public IAnalysis PutAnalysis(IAnalysis analysis) {
		// Keyed by the analysis's own Name(); returns whatever was stored under that name before,
		// or null.
		return analyses.put(analysis.Name(), analysis);
	}

	@Override
	public void RenameAnalysis(String oldname, String newname) {
		IAnalysis analysis = analyses.remove(oldname);
		analyses.put(newname, analysis);
	}

	@Override
	public IAnalysis CopyAnalysis(String oldname, String newname) {
		// oldname must be present; the renamed copy replaces any analysis already stored under
		// newname.
		IAnalysis analysis = analyses.get(oldname).duplicate();
		analysis.Name(newname);
		return PutAnalysis(analysis);
	}

}

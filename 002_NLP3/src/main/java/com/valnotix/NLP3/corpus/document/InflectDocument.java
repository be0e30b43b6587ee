package com.valnotix.NLP3.corpus.document;

import java.io.UnsupportedEncodingException;

/**
 * Document class to store inflection morphological rules.
 *
 */

public class InflectDocument extends Document {

	/**
	 * Hides Document.contents. GetContents reads only this field, and the inherited one stays
	 * null.
	 */
	private char[] contents;
	private String[] rules;
	
	/**
	 * Creates document holding a collection of inflection rules.
	 * @param catalog Name of the catalog. Can be used to divide collection of inflection rules.
	 * @param name Name of the document.
	 * @param charset Character set of document.
	 * @param contents Text of rules collection.
	 * @param rules Array of rules.
	 */
	public InflectDocument(String catalog, String name, String charset, String contents, String[] rules) {
		super(catalog, name, charset);
		this.rules = rules;
		this.contents = contents.toCharArray();
	}

	@Override
	public char[] GetContents() throws UnsupportedEncodingException {
		return contents;
	}
	
	/**
	 * Replaces the text only. Rules() keeps the array given to the constructor.
	 */
	public void SetContents(String contents) {
		this.contents = contents.toCharArray();
	}
	
	public String[] Rules() {
		return rules;
	}

}

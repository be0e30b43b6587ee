package com.valnotix.NLP3.corpus;

import java.util.Iterator;

/**
 * A named set of TextSpan objects, looked up by that name on an IDocument.
 */
public interface IAnalysis {
	/**
	 * The name of the object
	 */
	public String Name();

	public String Name(String newname);

	/**
	 * TextSpans enumeration method
	 * @returns an iterator over the set of TextSpan objects
	 */
	public Iterator<TextSpan> iterator();

	/**
	 * TextSpans number method
	 * @returns the total number of text spans in this object
	 */
	public int NumTextSpans();

	/**
	 * TextSpans enumeration method
	 * @returns an iterator over the set of TextSpan objects
	 * that "inside" the given range
	 */
	public Iterator<TextSpan> iterator(int begin, int length);

	/**
	 * Creates a copy of current object
	 */
	public IAnalysis duplicate();
}

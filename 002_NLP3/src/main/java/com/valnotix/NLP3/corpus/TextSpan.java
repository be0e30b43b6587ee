/*
 * Marks a range of document text by offset and length and carries an optional map of named
 * properties, which is created only on the first PutProperty.
 */
package com.valnotix.NLP3.corpus;

import java.util.HashMap;
import java.util.Iterator;

public class TextSpan {
	protected int offset;
	protected int length;

	protected HashMap<String,Object> properties = null;

	public TextSpan() {
		this.SetPosition(0, 0);
	}

	public TextSpan(int offset, int length) {
		this.SetPosition(offset, length);
	}

	/**
	 * Copies the keys into a new map, but the property values themselves stay shared with the
	 * source span.
	 */
	public TextSpan(TextSpan span) {
		if (span.properties != null) {
			properties = new HashMap<String,Object>();
			Iterator<String> it = span.properties.keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				properties.put(key, span.properties.get(key));
			}
		}
		this.SetPosition(span.offset, span.length);
	}

	public int Position() {
		return offset;
	}

	public int Length() {
		return length;
	}

	public void SetPosition(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	/**
	 * Returns the total number of properties for this text span
	 */
	public int Size() {
		return (properties != null) ? properties.size() : 0;
	}

	public Iterator<String> iterator() {
		// Returns null rather than an empty iterator when no property has been set.
		return (properties != null) ? properties.keySet().iterator() : null;
	}

	public Object GetProperty(String propnam) {
		return (properties == null) ? null : properties.get(propnam);
	}

	public Object PutProperty(String propnam, Object propval) {
		if (properties == null) {
			properties = new HashMap<String,Object>();
		}
		// Returns the previous value stored under that name, or null if there was none.
		return properties.put(propnam, propval);
	}
}

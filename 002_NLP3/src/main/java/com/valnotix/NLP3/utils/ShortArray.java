/*
 * Growable buffer of shorts: offset counts the stored values and size is the capacity of buffer.
 * Single appends grow the capacity by 100 at a time, and array appends grow it by exactly the
 * incoming length. Clear resets only offset, so the capacity is reused, and toShortArray returns a
 * copy of the first offset values.
 */
package com.valnotix.NLP3.utils;

public class ShortArray {
    private final static int INIT_BUFFER_SIZE = 200;
    private final static int INCR_BUFFER_SIZE = 100;

    protected int       size;
    protected int       offset;
    protected short[]   buffer;

    public ShortArray (int siz) {
    	buffer = new short[siz];
    	size = siz;
    	offset = 0;
    }
    public ShortArray () {
    	this (INIT_BUFFER_SIZE);
    }

    public void append (short val) {
    	if (size == offset) {
    		// For example, the default capacity of 200 becomes 300 on the 201st append.
    		size += INCR_BUFFER_SIZE;
    		short[] tmp = new short[size];
    		for (int i = 0; i < offset; i++)
    			tmp[i] = buffer[i];

    		buffer = tmp;
    	}
    	buffer[offset++] = val;
    }

    public void append (short[] val) {
    	
    	if (offset + val.length > size) {
    		// Because offset never exceeds size, adding val.length is always enough; for example
    		// size 200 and offset 150 plus 80 values gives 280, holding 230.
    		size += val.length;
    		short[] tmp = new short[size];
    		for (int i = 0; i < offset; i++)
    			tmp[i] = buffer[i];

    		buffer = tmp;
    	}
    	for (int i = 0; i < val.length; i++)
    		buffer[offset++] = val[i];
    }

    public void Clear () {
    	offset = 0;
    }

    public short[] toShortArray () {
    	
    	// Null comes back only for a buffer built with capacity 0 that was never appended to; any
    	// other empty buffer yields a zero-length array.
    	if (size == 0)
    		return null;
    	
    	short[] ret = new short[offset];
    	
    	for (int i = 0; i < offset; i++)
    		ret[i] = buffer[i];
    	
    	return ret;
    }
}

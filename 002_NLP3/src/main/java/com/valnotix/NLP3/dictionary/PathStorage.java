/*
 * Keeps search paths in an arena: each id pairs a state object with a character run stored
 * contiguously in one shared char array. Extending a path copies the parent's characters to the
 * free end and appends a symbol, so ids increase and parents stay readable. Clear resets both
 * counters without releasing anything, which invalidates every earlier id. Capacity is fixed at
 * construction to siz ids and 32 characters per id on average, and OutOfMemoryError is thrown when
 * either runs out.
 */
package com.valnotix.NLP3.dictionary;

public class PathStorage<T> {
    private static final int AVERAGE_ELEMS_PER_PATH = 32;
    private char[] storage;
    // Next free position in storage
    private int size=0;
    /**
     * Per id, poss gives the start offset in storage, lens the path length (a byte) and states the
     * state object.
     */
    private int[] poss;
    private byte[] lens;
    private Object[] states;
    private int cstates=0;
    private Class<T> factory;

    PathStorage(Class<T> factory, int siz) {
	this.factory=factory;
	poss = new int[siz];
	lens = new byte[siz];
	states = new Object[siz];
	storage = new char[siz*AVERAGE_ELEMS_PER_PATH];
    }

    Class<T> GetFactory() {
	return factory;
    }

    /**
     * Reuses a state object left at this id before Clear, and creates one through the factory only
     * when the slot is empty.
     */
    int New() throws Exception {
	if (cstates>=poss.length)
	    throw new OutOfMemoryError("Full of ids");

	int id=cstates++;
	if (states[id]==null)
	    states[id]=factory.newInstance();
	poss[id]=size;
	lens[id]=0;
	return id;
    }

    public int New(T state) throws Exception {
	if (cstates>=poss.length)
	    throw new OutOfMemoryError("Full of ids");

	int id=cstates++;
	states[id]=state;
	poss[id]=size;
	lens[id]=0;
	return id;
    }

    public int New(T state, int id, char symbol)
    throws ArrayIndexOutOfBoundsException, OutOfMemoryError {
        if (id<0 || id>=cstates)
            throw new ArrayIndexOutOfBoundsException(id);

	if (cstates>=poss.length)
	    throw new OutOfMemoryError("Full of ids");

	if (size+lens[id]+1>storage.length)
        	throw new OutOfMemoryError("Full of characters");

        // Example: a parent of length 2 at offset 0 with size 2 gives a child at offsets 2-4, and
        // size becomes 5.
        int nid=cstates++;

        int offset=poss[id];
	for(int i=0; i<lens[id]; i++)
		storage[size+i]=storage[offset+i];
	storage[size+lens[id]]=symbol;

	poss[nid]=size;
        lens[nid]=(byte)(lens[id]+1);
        states[nid]=state;

        size+=(lens[id]+1);
        return nid;
    }

    int New(int id, char symbol)
    throws ArrayIndexOutOfBoundsException, OutOfMemoryError, InstantiationException, IllegalAccessException {
        if (id<0 || id>=cstates)
            throw new ArrayIndexOutOfBoundsException(id);

	if (cstates>=poss.length)
	    throw new OutOfMemoryError("Full of ids");

	if (size+lens[id]+1>storage.length)
        	throw new OutOfMemoryError("Full of characters");

        int nid=cstates++;

        int offset=poss[id];
	for(int i=0; i<lens[id]; i++)
		storage[size+i]=storage[offset+i];
	storage[size+lens[id]]=symbol;

	poss[nid]=size;
        lens[nid]=(byte)(lens[id]+1);
        states[nid]=factory.newInstance();

        size+=(lens[id]+1);
        return nid;
    }

    public void Clear() {
	size=0;
	cstates=0;
    }

    public T getState(int id) throws ArrayIndexOutOfBoundsException {
        if (id<0 || id>=cstates)
            throw new ArrayIndexOutOfBoundsException(id);

	return (T)states[id];
    }

    /**
     * word needs room for the path length plus a 0 terminator; the length is returned.
     */
    public int getWord(int id, char[] word) throws ArrayIndexOutOfBoundsException {
	if (id<0 || id>=cstates)
	    throw new ArrayIndexOutOfBoundsException(id);

	int offset = poss[id];
	for(int i=0; i<lens[id]; i++)
	    word[i]=storage[offset+i];

	word[lens[id]]=0;

	return lens[id];
    }
}

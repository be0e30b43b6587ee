/*
 * Trie vertex that keeps its outgoing transitions sorted by symbol in a growable array, plus a
 * list of Value records for keys that end here. getNode binary-searches the transitions, and
 * AddTransition keeps them in order by shifting entries as it inserts. Before pruning, a node
 * holds at most one Value, which gathers every INodeValue stored under its key. Prune then appends
 * more Values, each labelled with the infix that leads to it from this node. StoreValuesInBuffer
 * writes these records out for TRIE.store_trie.
 */
package com.valnotix.NLP3.dictionary.trie;

import java.io.DataOutputStream;

/*
 * The central component of the TRIE implementation
 */

public class Node {
    static final int NUM_OF_INIT_SYMBOLS = 10;
    static final int NUM_OF_INCR_SYMBOLS = 10;
    static final int NUM_OF_INIT_VALUES  = 1;
    static final int NUM_OF_INCR_VALUES  = 2;

    /**
     * Starts at 1 and is raised by AddKeyValue on each existing node a key walks through, so it
     * counts the keys passing through this node; the root ends at the key count plus one.
     */
    public int load_factor = 1;
    public Transition []transitions;
    /**
     * Number of slots in use in transitions; the array itself may be longer.
     */
    public int ctrans = 0;
    public Value[] values;
    public int cvals = 0;
    /**
     * Cleared by TRIE.AddKeyValue on this node and all its ancestors once a branch appears on the
     * path; TRIE.Prune accepts only nodes where it is still true.
     */
    public boolean singleton = true;

    Node () {
        transitions = null;
        values = null;
    }

    boolean HasValues () {
        if (cvals > 0) return true;
        return false;
    }

    /**
     * The first value creates the single Value record, and later values join its list, which skips
     * a value already present by reference.
     */
    void AddValue(INodeValue value) {
        if (values == null) {
            values = new Value[NUM_OF_INIT_VALUES];
            values[0] = new Value(value);
            cvals = 1;
        } else {
            values[0].AddValue(value);
        }
    }

    /**
     * Appends a Value that shares the values array of value and copies infix[start, end) as its
     * label; the array grows by two slots when full.
     */
    void AddValue (char[] infix, int start, int end, Value value) {
        if (values == null) {
            values = new Value[NUM_OF_INIT_VALUES];
        } else if (cvals == values.length) {
            Value []tmp_values = new Value[values.length+NUM_OF_INCR_VALUES];
            for (int i = 0; i < cvals; i++)
                tmp_values[i] = values[i];
            values = tmp_values;
        }
        values[cvals++] = new Value(value,infix,start,end);
    }

    /**
     * Binary search over the first ctrans transitions, which works only because AddTransition
     * keeps them sorted; returns null when no transition carries symbol.
     */
    Node getNode(char symbol) {
        int first = 0;
        int last = ctrans-1;

        while (last >= first) {
            int midle = (last + first)/2;
            if (transitions[midle].symbol == symbol)
                return transitions[midle].destination;
            else if (transitions[midle].symbol > symbol)
                last = midle - 1;
            else first = midle + 1;
        }
        return null;
    }

	/**
	 * Inserts in symbol order by shifting larger entries up one slot; an equal symbol is placed
	 * after the existing one rather than replacing it, so AddKeyValue checks getNode first.
	 */
	void AddTransition(char symbol, Node nd) {
		int i;

		if (transitions == null) {
			transitions = new Transition[NUM_OF_INIT_SYMBOLS];
        }
		else if (ctrans == transitions.length) {
			Transition []temp_trans =
					new Transition[transitions.length+NUM_OF_INCR_SYMBOLS];
			for (i = 0; i < ctrans; i++)
				temp_trans[i] = transitions[i];
			transitions = temp_trans;
        }

		// Shift larger symbols up to keep the transitions sorted.
		for (i = ctrans++ - 1; i >= 0; i--) {
			if (transitions[i].symbol > symbol)
				transitions[i+1] = transitions[i];
			else
				break;
        }
		transitions[i+1] = new Transition(symbol,nd);
    }

	void StoreValuesInBuffer(DataOutputStream stream) throws Exception {
        int i;

		// write(int) emits only the low 8 bits, so the record count takes one byte.
		stream.write(cvals);
		for (i = 0; i < cvals; i++) {
			values[i].StoreInBuffer(stream);
        }
    }


    public static class Value {
        public INodeValue []values;
        public int cvals;
        public char[] infix;

        Value (INodeValue value) {
            values = new INodeValue[NUM_OF_INIT_VALUES];
			values[0] = value;
			cvals = 1;
        }

        Value (Value value, char[] infix, int start, int end) {
            // The INodeValue array is shared with the source Value, not copied.
            values = value.values;
            cvals = value.cvals;
            // One extra slot holds a '\0' terminator; e.g. start 0 and end 2 over "abc" give
            // {'a','b','\0'}.
            this.infix = new char[end-start+1];
            for (int i = start; i < end; i++)
                this.infix[i-start] = infix[i];
            this.infix[end-start] = '\0';
        }

	/**
	 * Skips a value already present (compared by reference) and grows the array by two slots when
	 * full.
	 */
	void AddValue (INodeValue value) {
		int i;
		if (values == null){
			values = new INodeValue[NUM_OF_INIT_VALUES];
            }
		for (i=0; i < cvals; i++)
                if (values[i] == value) return;
		if(cvals==values.length) 
                    {
                        INodeValue []tmp_values = new INodeValue[values.length + NUM_OF_INCR_VALUES];
			for(i=0; i < cvals; i++)
                               tmp_values[i] = values[i];
			values = tmp_values;
                    }
		values[cvals++] = value;
		}

        private void StoreInBuffer(DataOutputStream stream)
                            throws Exception {

            if (infix != null) {
                // Writes the infix length without its terminator as one byte, then each char as a
                // 16-bit short; a 0 byte marks a Value with no infix.
                stream.write(infix.length-1);
                for (int i = 0; i < infix.length-1; i++) {
                    stream.writeShort(infix[i]);
            }
            } else {
                stream.write(0);
            }

            // Each value is told whether it is the last one of this record.
            for (int i = 0; i < cvals; i++)
                values[i].write(stream,i==cvals-1);

        }
    }
}

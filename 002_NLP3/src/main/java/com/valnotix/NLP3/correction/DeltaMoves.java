/*
 * Stores a deterministic automaton's transitions sparsely: an array of states indexed by state
 * number, each holding its outgoing symbols in ascending order with the matching target states,
 * searched by binary search. A missing state or symbol yields INVALID_STATE, which is 0, so state
 * 0 serves as the dead state. Init empties all states but keeps their arrays, so one instance can
 * be refilled for each new automaton.
 */
package com.valnotix.NLP3.correction;

import com.valnotix.NLP3.interfaces.IDeltaMoves;

public class DeltaMoves implements IDeltaMoves 
{
    private static class State
    {
        private char[] symbols;
        private int[] trans;
        private int count = 0;

        State()
        {
            symbols = new char[INIT_NUM_TRANSITIONS];
            trans = new int[INIT_NUM_TRANSITIONS];
        }

        /**
         * Binary search over the first count symbols; returns INVALID_STATE when the symbol has no
         * transition.
         */
        int GetTransition( char sym )
        {
            int idx, first = 0, last = count - 1;
            while (last >= first) {
                idx = (first + last) / 2;
                if (sym > symbols[idx]) {
                    first = idx + 1;
                }else if (sym < symbols[idx]) {
                    last = idx - 1;
                }else {
                    return trans[idx];
                }
            }
            return INVALID_STATE;
        }

        /**
         * Replaces the target of a symbol that is already present. Otherwise it grows the arrays
         * by INCR_NUM_TRANSITIONS when full and inserts, shifting larger symbols up to keep
         * ascending order; symbols {a, c} with 'b' added become {a, b, c}.
         */
        void PutTransition(char symbol, int to)
        {
            int idx, first = 0, last = count - 1;
            while(last >= first) {
                idx = (first + last) / 2;
                if (symbol > symbols[idx]) {
                    first = idx + 1;
                }else if (symbol < symbols[idx]) {
                    last = idx - 1;
                }else{
                    symbols[idx] = symbol;
                    trans[idx] = to;
                    return;
                }
            }
            // increase capacity
            if(count == symbols.length) {
                char[] tmp_symbols = new char[symbols.length + INCR_NUM_TRANSITIONS];
                int[] tmp_trans = new int[symbols.length + INCR_NUM_TRANSITIONS];
                for( idx = 0; idx < count; ++idx) {
                    tmp_symbols[idx] = symbols[idx];
                    tmp_trans[idx] = trans[idx];
                }
                symbols = tmp_symbols;
                trans = tmp_trans;
            }
            for (idx = count++; idx > 0 && symbol < symbols[idx - 1]; --idx) {
                symbols[idx] = symbols[idx - 1];
                trans[idx] = trans[idx - 1];
            }
            symbols[idx] = symbol;
            trans[idx] = to;
        }
    }

    private static final int INIT_NUM_TRANSITIONS = 10;
    private static final int INCR_NUM_TRANSITIONS = 5;
    private static final int MIN_NUM_OF_STATES = 100;
    private static int INVALID_STATE = 0;
    private State[] states;

    public DeltaMoves( int numStates )
    {
        if(numStates < MIN_NUM_OF_STATES) {
            numStates = MIN_NUM_OF_STATES;
        }
        // A request below MIN_NUM_OF_STATES is raised to that minimum; the State objects are
        // created lazily by PutTransition.
        states = new State[numStates];
    }

    public void Init(){
        for (int i = 0; i < states.length; i++){
            if(states[i] != null){
                // Only the counts are reset; each state's arrays and their capacity stay for
                // reuse.
                states[i].count = 0;
            }
        }
    }

    public int GetTransition(int state, char symbol)
    {
        if (state >= states.length || state < 0) {
            return INVALID_STATE;
        }

        if (states[state] == null) {
            return INVALID_STATE;
        }else{
            return states[state].GetTransition(symbol);
        }
    }

    public void PutTransition(int from, char symbol, int to)
    {
        // Grows the state array once, by half its length, when either end lies beyond it; 100
        // slots become 150.
        if (from >= states.length || to >= states.length) {
            int i, cstates = states.length + states.length / 2;
            State[] tmp_states = new State[cstates];
            for (i = 0; i < states.length; i++){
                tmp_states[i] = states[i];
            }
            states = tmp_states;
        }
        // Both ends get a State object, so a target state exists even before it has transitions of
        // its own.
        if (states[from] == null) {
            states[from] = new State();
        }
        if (states[to] == null){
            states[to] = new State();
        }

        states[from].PutTransition(symbol, to);
    }
}

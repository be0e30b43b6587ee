/*
 * Loads a word automaton stored as six-byte entries and answers three kinds of query over it.
 * CheckWord tests exact membership. FindAlternatives expands patterns of alternative syllables
 * through eat_string, matching symbols by the locale's normalisation. FindMatches walks the
 * automaton in step with a second automaton given through IDeltaMoves, ordering transitions with
 * sortState. Each entry pairs a 32-bit edge word with a 16-bit symbol; the edge's low 28 bits
 * locate the destination state's transition block and its top four bits are flags. LoadData must
 * run before any query. Searches share Dictionary's static scratch arrays and one named path
 * storage, which each FindAlternatives call clears.
 */
package com.valnotix.NLP3.dictionary;

import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IDeltaMoves;
import com.valnotix.NLP3.interfaces.ILocale;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class DAWG extends Dictionary {
    static final int INVALID_PATH_ID = -1;
    static final int POS_OF_DEST_BITS = 0;
    static final int NUM_OF_DEST_BITS = 28;
    static final int POS_OF_CHAR_BITS = 32;
    static final int NUM_OF_CHAR_BITS = 16;
    static final int POS_OF_FLAG_BITS = 28;
    static final int NUM_OF_FLAG_BITS = 3;
    /**
     * Flag bits as the search code reads them: bit 28 ends a state's transition list, bit 29 means
     * no left child in the state's tree, bit 30 means no right child, and bit 31 marks the end of
     * a word.
     */
    static final int POS_OF_FLAG_MASK_BIT_0 = POS_OF_FLAG_BITS;
    static final int POS_OF_FLAG_MASK_BIT_1 = POS_OF_FLAG_BITS+1;
    static final int POS_OF_FLAG_MASK_BIT_2 = POS_OF_FLAG_BITS+2;
    static final int POS_OF_FLAG_MASK_BIT_3 = POS_OF_FLAG_BITS+3;
    static final int POS_OF_TERM_FLAG_BIT = POS_OF_FLAG_MASK_BIT_3;
    static final int NUM_BYTES_PER_SHORT = 2;
    static final int NUM_BYTES_PER_INT = 4;
    static final int NUM_BYTES_PER_LONG = 8;
    static final int NUM_SHORT_PER_ENTRY = 3;
    static final int NUM_BYTES_PER_ENTRY = NUM_BYTES_PER_SHORT*NUM_SHORT_PER_ENTRY;
    /**
     * Parallel arrays indexed by entry, holding the edge word and the symbol of the same
     * transition.
     */
    int[] automat_edges;
    char[] automat_values;
    int aut_size;
    /**
     * Raw edge word of entry 0; entry 0 is the root transition, and its destination is the start
     * state's block.
     */
    int start_state;
    /**
     * Obtained by name, so every DAWG instance gets the same storage of up to 10000 paths.
     */
    private PathStorage<Integer> pstorage = 
        CreatePathStorage("Integer",Integer.class,10000);

    /**
     * Always throws after printing, so no caller continues past a call to it.
     */
    protected void error(String message) throws Exception {
        System.err.println(message);
        throw new Exception("DAWG: "+message);
    }
    
    /**
     * Keeps the top four flag bits of transition and ORs dest into the low bits; dest is not
     * masked, so any high bits it carries also reach the flags.
     */
    private int set_transition(int transition, int dest) {
        transition&=0xf0000000;
        transition|=dest<<POS_OF_DEST_BITS;

        return transition;
    }
    
    public void LoadData(Reader aut_stream) throws Exception {
        throw new Exception("Not supported");
    }

    /**
     * Reads the whole stream into memory, then decodes entries in batches of up to 1024 through
     * one reused buffer.
     */
    public void LoadData(InputStream aut_stream) throws Exception {
        int i;

        try {
            byte[] aut_bytes = aut_stream.readAllBytes();
            DataInputStream dat_stream = new DataInputStream(new ByteArrayInputStream(aut_bytes));

            // The entry count comes from the whole stream's length; a trailing partial entry is
            // ignored.
            aut_size = aut_bytes.length/NUM_BYTES_PER_ENTRY;
            automat_edges=new int[aut_size];
            automat_values=new char[aut_size];

            byte[] buffer=new byte[NUM_BYTES_PER_ENTRY*1024];
            int num_states=0;

            while (num_states<aut_size) {
                int cbytes;
                if ((aut_size-num_states)>1024)
                    cbytes=NUM_BYTES_PER_ENTRY*1024;
                else
                    cbytes=(aut_size-num_states)*NUM_BYTES_PER_ENTRY;
                // Cannot run out of data, because aut_size came from the full length and cbytes
                // never exceeds the bytes left.
                dat_stream.readFully(buffer,0,cbytes);
                for (i=0; i<cbytes; i+=NUM_BYTES_PER_ENTRY) {
                    // Entries are big-endian: bytes 0-3 form the edge word and bytes 4-5 the
                    // symbol.
                    automat_edges[num_states] =
                          ((buffer[i+0]&0xff)<<24) | ((buffer[i+1]&0xff)<<16)
                        | ((buffer[i+2]&0xff)<<8) | (buffer[i+3]&0xff);
                    automat_values[num_states++] = (char)
                        (((buffer[i+4]&0xff)<<8) | (buffer[i+5]&0xff));
                }
            }

            aut_stream.close();

            // Success needs at least two entries and a first-entry value below aut_size; every
            // other path, I/O failures included, reaches error, which throws.
            if (aut_size>=2) {
                start_state=automat_edges[0];
                automat_edges[0]=set_transition(automat_edges[0],automat_edges[0]);

                if (start_state<aut_size)
                    return;
            }
        } catch (FileNotFoundException fnfex) {
            error(fnfex.toString());
        } catch (IOException ioex) {
            error(ioex.toString());
        }

        error("Error in input file.");
    }


    /**
     * Follows one transition per character from the root's destination block. It accepts only when
     * every character is found and the last matched edge has the word-end bit. With len 0, e stays
     * 0 and the result is false.
     */
    public boolean CheckWord(char[] str, int start, int len) throws Exception {
        int e=0;
        int pos = (automat_edges[0]>>POS_OF_DEST_BITS)&0xfffffff;

        for(int i=start; i<start+len; i++) {
            if (pos>aut_size)
                error("Error in automaton file.");
         
            boolean found = false;
            char w=str[i];
                        
            // Transitions of a state form an implicit binary tree: left child at 2*k, right at 2*k+1 (1-based)
            for(int offset=1;!found; ) {
		    e=automat_edges[pos+offset-1];
                char sym = automat_values[pos+offset-1];

                    // A larger stored symbol sends the search left (offset*2) and a smaller one
                    // right (offset*2+1), unless bit 29 or bit 30 says that child is absent.
                    // Example: offset 1 sits at pos, its right child offset 3 at pos+2, and that
                    // child's left child offset 6 at pos+5.
                    if (sym==w)
                        found=true;
                    else if (sym>w) {
                            if ((e&0x20000000)==0) {
                                offset<<=1;
                            }
                            else
                                break;
                    } else {
                        if ((e&0x40000000)==0) {
                                offset<<=1;
				offset++;
			}
                        else
                            break;
                    }
            }
            if (!found)
                return false;

            // The destination is followed only between characters, so after the loop e still holds
            // the final edge, whose word-end bit decides the result.
            if (i+1<start+len)
                pos = (e>>POS_OF_DEST_BITS)&0xfffffff;
        }

        if (((e>>POS_OF_TERM_FLAG_BIT)&1)!=0)
            return true;
        return false;
    }

    /**
     * Advances a set of paths by one character of wstr at a time. It returns the count of
     * surviving path ids left in out_state, or -1 when none survive, which includes an empty wstr.
     * Unlike CheckWord, it scans each block linearly until bit 28 or a zero symbol, because
     * several stored symbols may normalise to the same character and all of them are kept.
     * in_state is overwritten between characters.
     */
    private int eat_string(ILocale locale, int[] in_state, int cin, char[] wstr, int[] out_state) throws Exception {
        int pos,e=-1;
        int cout=0;
        int length = wstr.length;

        for(int i=0; i<length ; i++) {
            char w=wstr[i];

            for(int j=0; j<cin; j++) {
                pos = (pstorage.getState(in_state[j]).intValue()>>POS_OF_DEST_BITS)&0xfffffff;

                if (pos>aut_size)
                    error("Error in automaton file.");
         
                int offset = 0;

                while (true) {
		    e=automat_edges[pos+offset];
		    char sym = automat_values[pos+offset];

                    if (sym!=0) {
                        // The new path records the stored symbol, not its normalised form, so
                        // getWord later returns the dictionary spelling.
                        if (locale.toNorma(sym)==w) 
                            out_state[cout++]=pstorage.New(new Integer(e),in_state[j],sym);
                    }

                    if (((e&0x10000000)!=0) || (sym==0)) 
                            break;
                    else
			offset++;
                }

            }
            // Before the last character, the survivors become the next input. Once a character
            // matches nothing, cin becomes 0, later characters add nothing, and -1 follows.
            if (i<length-1) {
                for(int j=0; j<cout; j++)
                    in_state[j]=out_state[j];
                cin=cout;
                cout=0;
            }
        }

        return cout==0?-1:cout;
    }

    /**
     * Depth-first search over pattern levels using an explicit stack. Each frame holds the level,
     * the next alternative to try, the surviving path ids and the pattern-word length so far. A
     * level whose first syllable starts with 0 marks the end of the pattern. Surviving paths on
     * word-end edges yield their dictionary spelling, optionally case-converted, to alts. The
     * search returns alts.Count() and stops early once alts refuses an entry.
     */
    public int FindAlternatives(ILocale locale, char[][][] pattern, char[] oword, int[] word_phonemes, int word_type, int similarity,
                                IAlternatives alts) throws Exception {
        char[] nword=temp_str;
	char[] word = temp_str2;
        int[] in_state = temp_state;
	int[] out_state = temp_state2;
        int[] cstates = temp_cstates;
        int[] levels = temp_levels;
        int[] idxs = temp_idxs;
        int[] wlens = temp_wlens;
        int sp=0;
	int level,idx,ctrans;
        int[][] states = temp_states;
        int[] state=states[sp];

        if (alts.Full())
            return alts.Count();

        // Path ids from any earlier search become invalid here; the root path carries entry 0,
        // whose destination is the start block.
        pstorage.Clear();

        levels[sp]=0; idxs[sp]=0; wlens[sp]=0;

	state[0] = pstorage.New(new Integer(automat_edges[0]));
        cstates[sp]=1;

        while (sp>=0) {
            level = levels[sp];
            // Because of the post-increment, idx equals the length exactly once, after every
            // alternative has been tried, and that pops the frame.
            idx = idxs[sp]++;
            state=states[sp];
            int wlen = wlens[sp];

            if (idx==pattern[level].length) {
                sp--;
                continue;
            }

            // The copy is needed because eat_string overwrites its input array, and the frame's
            // own states must stay intact for the next alternative.
            for (int i=0; i<cstates[sp]; i++)
                in_state[i]=state[i];
	    
            ctrans = (cstates[sp]==0)?-1:eat_string(locale, in_state, cstates[sp],pattern[level][idx],out_state);
            
            if (ctrans!=-1) {
		char[] syllable=pattern[level][idx];
		int len=syllable.length;
		for(int i=0; i<len; i++)
		    nword[wlen++]=syllable[i];

                // The next level starts with 0, so this syllable completes the pattern.
                if (pattern[level+1][0][0]==0) {
                    for(int i=0; i<ctrans; i++) {
                        if ((pstorage.getState(out_state[i]).intValue()&
                              0x80000000)!=0) {
                            nword[wlen]=0;

			    // word receives the stored symbols of the path, which can differ from the
			    // normalised pattern text in nword.
			    pstorage.getWord(out_state[i],word);
			    char[] cword;
			    if (word_type!=0) {
				cword = temp_str3;
				locale.ConvertCase(word,word_type,cword);
			    } else
				cword = word;
                            // Only pattern words longer than one character are offered, and a
                            // false from Add ends the whole search.
                            if (wlen>1 && !alts.Add(cword,similarity))
                                return alts.Count();
                        }
                    }
                } else {
                    // Otherwise the search descends: the survivors become the next level's
                    // starting paths, and the new frame keeps the prefix length wlen.
                    sp++;
                    levels[sp]=level+1;
                    for(int i=0; i<ctrans; i++)
                        states[sp][i]=out_state[i];
                    cstates[sp]=ctrans;
                    idxs[sp]=0; 
                    wlens[sp]=wlen;
                }
            }
        }

        return alts.Count();
    }

    /**
     * Visits the tree in order, using 0-based children 2k+1 and 2k+2 (the same layout as
     * CheckWord's 1-based 2k and 2k+1), so symbols come out ascending. It returns the next free
     * index, which is the count when sort_pos starts at 0. Example: a root at 0 with leaf children
     * 1 and 2 fills the output from tree positions 1, 0, 2.
     */
    protected int sortState(int pos, int[] transitions, char[] values, int sort_pos, int tree_pos) {
	if ((automat_edges[pos+tree_pos]&0x20000000)==0)
            sort_pos=sortState(pos,transitions,values,sort_pos,tree_pos+tree_pos+1);
	values[sort_pos]=automat_values[pos+tree_pos];
	transitions[sort_pos++]=automat_edges[pos+tree_pos];
        if ((automat_edges[pos+tree_pos]&0x40000000)==0)
            sort_pos=sortState(pos,transitions,values,sort_pos,tree_pos+tree_pos+2);
        return sort_pos;
    }

    /**
     * Walks every word depth-first in ascending symbol order, moving delta_move from state 1 with
     * each symbol. Any branch where GetTransition returns 0 is pruned. A word is added, with
     * length sp, when the edge just taken ends a word and delta_move is at final_state, and the
     * walk continues below it. For each frame, levels holds the number of sorted transitions and
     * idxs the next one to try.
     */
    public int FindMatches(IDeltaMoves delta_move, int final_state, IAlternatives matches) throws Exception {
        int[] idxs=temp_idxs;
        char[] word=temp_str;
        int[] states=temp_state;
        int[] levels=temp_levels;
        int[] delta_states=temp_wlens;
        int sp=0;
	int dstate,to;
	int[][] transitionss=temp_states;
	char[][] valuess=temp_values; 
	int pos,e;
	char sym;

	pos = (automat_edges[0]>>POS_OF_DEST_BITS)&0xfffffff;
	
	delta_states[0]=1;
	states[0] = pos;
	idxs[sp]=0;
	levels[sp]=sortState(pos, transitionss[sp],
                             valuess[sp], 0, 0);

        while(sp>=0) {
            // A destination position of 0 counts as having no transitions left to try.
            if (states[sp]==0 || idxs[sp]>=levels[sp]) {
                sp--;
                continue;
            }
    
            sym=valuess[sp][idxs[sp]];
	    e=transitionss[sp][idxs[sp]++];
            dstate=delta_states[sp];
            to=delta_move.GetTransition(dstate,sym);

            if (to==0)
                continue;

	    // The frame is pushed before the match test, so longer words sharing this prefix are
	    // explored next. word[sp-1] holds the symbol taken at this depth, so the prefix length
	    // equals sp.
	    idxs[++sp] = 0;
	    word[sp-1]=sym;
	    states[sp] = (e>>POS_OF_DEST_BITS)&0xfffffff;
	    delta_states[sp]=to;
	    levels[sp]=sortState(states[sp], transitionss[sp],
                                 valuess[sp], 0, 0);
	
	    // Found
            if (final_state==delta_states[sp] && ((e&0x80000000)!=0)) {
                word[sp]=0;

                if (!matches.Add(word,sp))
                    return matches.Count();
            }
        }

        return matches.Count();
    }
}

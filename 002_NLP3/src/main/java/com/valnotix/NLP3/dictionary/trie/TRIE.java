/*
 * Builds a character trie of Node objects from '\0'-terminated keys, can collapse single-chain
 * branches into infix-labelled values, answers membership queries and serializes the result.
 * AddKeyValue grows the tree and maintains Node.singleton; prune_trie then calls Prune on the
 * topmost singleton nodes and blocks any further insertions. CheckKey uses findPrefixes to collect
 * the valued nodes along a word, then matches the remaining characters against those nodes'
 * infixes. store_trie writes a post-order automaton of state blocks, each laid out as an implicit
 * binary search tree, followed by a buffer of node values. The scratch arrays temp_prefix,
 * temp_prefixes and temp_word are shared by these methods, so calls on one instance must not
 * overlap.
 */
package com.valnotix.NLP3.dictionary.trie;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * TRIE is a very efficient structure for fast words look-up.
 * Efficient in terms of the time needed for searching a word in the structure.
 * The problem with the TRIE structure is that is consumes a lot of space
 * (mainly intermediate vertices) and thus not suitable to stored big lexicon.
 */

public
class TRIE
{
    /**
     * Every store_trie call allocates automat with this many entries (16,777,216 longs), which
     * caps the number of state entries it can hold.
     */
    static final	int	DEFAULT_MAX_AUT_SIZE =	0x1000000;
    static final    int BUFFER_SIZ  =           32768;

    char  		temp_word[];	//Used by Prune to collect the infix
    Node  		root;

    /**
     * temp_prefix[i] is the node reached after i characters of the key being walked; its 255 slots
     * limit keys to 254 characters.
     */
    Node[]              temp_prefix = new Node[255];
    Prefixes  		temp_prefixes = new Prefixes();

    boolean		pruned;		//True only when the trie has been pruned.

    private long[] temp_state;
    private long[] term_state;
    private long[] automat;

    private int  aut_size;
    private int  start_state;

    public TRIE() {
        root = new Node();
        temp_word = new char[255];
        pruned = false;
    }

    public Node Root() {
        return root;
    }

    static void error(String message)
                    throws Exception {

        System.err.println(message);
        throw new Exception("lexicon.dawg.MakeDAWG: "+message);
        }

    /**
     * word must have '\0' at index len, because findPrefixes stops at the first '\0'. A pruned
     * node's infixes are consecutive pieces of the collapsed chain, so startp moves through them
     * in turn; e.g. a node at depth 1 with infixes "ab" and "c" accepts "xab" (1+2 == 3) and
     * "xabc" (3+1 == 4).
     */
    public final boolean CheckKey(char word[], int len) {

        Prefixes prefixes = temp_prefixes;

        if (findPrefixes(word, prefixes, true) > 0)
        {
            for(int i = 0; i < prefixes.depth; i++)
            {
	    	    int startp = prefixes.levels[i];
		        Node nd = prefixes.interiors[i];
		        for(int j = 0; j < nd.cvals; j++)
		        {
		            if(nd.values[j].infix != null)
		            {
		                int k = 0;
			            for(;k < nd.values[j].infix.length-1; k++)
			            {
			                if (nd.values[j].infix[k] != word[startp+k]) break;
			            }
		                // An infix mismatch abandons this node's remaining values and moves on to
		                // the next shallower prefix node.
		                if(k != nd.values[j].infix.length-1) break;
		                if(startp+k == len) return true;
		                else startp += k;
		            }
		            else
		                if(startp == len) return true;
	            }
            }
	        return false;
        }
        else return false;
    }

/* The AddKeyValue procedure inserts a word adn its value into the dictionary.*/
    public void AddKeyValue(char []key, INodeValue value)
                        throws Exception {

        if (pruned) error("Trie has been pruned. No insertions permitted.");

        Node nd = root;
        int i = 0;
        Node new_nd;

        // The root counts every key; nodes on the existing path are counted in the loop, and new
        // nodes start at 1.
        root.load_factor++;
        // Follows existing transitions, recording each visited node in temp_prefix, until the key
        // ends at '\0' or leaves the tree.
        for (; i < key.length; i++) {
            if(key[i] == '\0') break;
            new_nd = nd.getNode(key[i]);
            temp_prefix[i] = nd;
            if (new_nd == null) break;
            nd = new_nd;
            nd.load_factor++;
        }

        while (i < key.length) {
            if(key[i] == '\0') break;
            new_nd = new Node();
            nd.AddTransition(key[i++],new_nd);

            // When nd gains a branch, or a transition below a stored value, nd and all its
            // ancestors in temp_prefix[0..i-1] lose singleton; testing nd.singleton first skips
            // the loop, because a cleared node always has cleared ancestors.
            if((nd.ctrans > 1 || nd.cvals > 0) && nd.singleton) 
                {
                    for (int k = 0; k < i; k++) temp_prefix[k].singleton = false;
                }
            nd = new_nd;
            temp_prefix[i] = nd;
            }

// Handle the value field.
	    nd.AddValue(value);
        }

/*
* make_tree(state_vector, left, right, pos, full).
* Recursively lays out the sorted states in the interval [left, right]
* as a complete binary tree in temp_state, where:
* pos - the destination position for the selected node,
* full - the size of the full part of the subtree (-1 to compute it).
*/
    private void make_tree (long []state, int left, int right, int pos,
                            int full) {

        int size = right - left + 1;
        int start;

        // full becomes the largest 2^k-1 strictly below size (0 for size 1), i.e. the complete
        // levels above the last one. The root index adds full/2 complete left nodes plus up to
        // (full+1)/2 leftmost bottom-level nodes; e.g. size 5 gives full 3, rest 2 and start
        // left+3, leaving 3 entries on the left and 1 on the right.
        if (full == -1) {
            full = 0;
            while (2*full+1 < size) full = 2*full+1;
        }
        start = left + full/2;
        int rest = size - full;
        if (rest > (full+1)/2) {
            start += (full+1)/2;
            } else {
            start += rest;
            }

        // The children of pos sit at 2*pos+1 and 2*pos+2, a breadth-first layout that can be
        // searched without pointers.
        temp_state[pos] = state[start];
        if (left > start -1) {
            temp_state[pos] |= ITrieConstants.BIT0_FLAG_MASK_L;  // no left subtree
        } else {
            make_tree(state,left, start-1, pos+pos+1, full/2);
        }

        if (start + 1 > right) {
            temp_state[pos] |= ITrieConstants.BIT1_FLAG_MASK_L;  // no right subtree
        } else {
            make_tree(state,start+1, right, pos+pos+2, full/2);
        }
    }

    public int store_trie(DataOutputStream trie_file)
                        throws Exception {

        TrieDataOutputStream trie_strm = new TrieDataOutputStream();
        DataOutputStream dat_strm = new DataOutputStream(trie_strm);

        long [][]states = new long[255][255];
        char word[] = new char[255];
        int []state_lens = new int[255];
        int []idxs = new int[255];
        Node []nodes= new Node[255];
        int sp = 0;
        int length = 0;
        long state_word;

        temp_state = new long[256];
        term_state = new long[256];
        automat = new long[DEFAULT_MAX_AUT_SIZE];
        aut_size = 0;

        idxs[0] = 0;
        nodes[0] = root;
        state_lens[0] = 0;

        // Iterative depth-first walk with explicit stacks indexed by depth sp: idxs[sp] is the
        // next transition to visit and states[sp] collects the entries for nodes[sp]. Children are
        // written before their parents, so the root's block comes last and its offset becomes
        // start_state.
        while (sp >= 0) {
            int idx = idxs[sp]++;
            Node nd = nodes[sp];
            if (idx == 0 && nd.HasValues()) {
	            // Terminal state: low bits hold the offset of the node's values.
	            states[sp][0] = ITrieConstants.TERM_FLAG_MASK_L | trie_strm.size();
	            state_lens[sp] = 1;
	            nd.StoreValuesInBuffer(dat_strm);
            }
            if (idx < nd.ctrans) {
	            // word[sp] keeps the symbol of the edge into nodes[sp+1], so the parent entry can
	            // be built when that child returns.
	            word[sp] = nd.transitions[idx].symbol;
	            sp++;
	            nodes[sp] = nd.transitions[idx].destination;
	            idxs[sp] = 0;
	            state_lens[sp] = 0;
            } else {
				 // A terminal block keeps its value-offset word at index 0 and arranges only the
				 // transition entries as a tree behind it; with no transitions, BIT3 is set on
				 // that word.
				 if ((states[sp][0] & ITrieConstants.TERM_FLAG_MASK_L) != 0L) {
					 if (state_lens[sp] > 1) {
						 for (int i = 0; i < state_lens[sp]-1; i++) {
							 term_state[i] = states[sp][i+1];
						 }
						 make_tree(term_state,0,state_lens[sp]-2,0,-1);
						 // Shifts the tree one slot right to free index 0 for the terminal word.
						 for (int i = state_lens[sp]-2; i >= 0; i--)  {
							 temp_state[i+1] = temp_state[i];
						 }
					 } else {
						 states[sp][0] |= ITrieConstants.BIT3_FLAG_MASK_L;
					 }
					 temp_state[0]=states[sp][0];
				 } else {
					 make_tree(states[sp],0,state_lens[sp]-1,0,-1);
				 }
	            temp_state[state_lens[sp]-1] |= ITrieConstants.BIT2_FLAG_MASK_L;  // last entry of the state

	            // Copies the finished block into automat, starting at aut_size.
	            for (int i = state_lens[sp]-1; i >= 0; i--) {
		            automat[i+aut_size] = temp_state[i];
	            }

	            sp--;

	            if (sp >= 0) {
		            // Parent entry: the symbol in bits 32 and up, the child's block offset in the
		            // low bits.
		            state_word = ((long)word[sp]) << 32;
		            states[sp][state_lens[sp]++] = state_word |
		              (((long)aut_size) << 0);
	            } else {
					 start_state = aut_size;
	            }

				 // Moves past the block just popped, which belongs to depth sp+1 after the sp--
				 // above.
				 aut_size += state_lens[sp+1];
				 }

            }

        // Header: start state, value buffer size and entry count, each as a 4-byte int.
        trie_file.writeInt(start_state);
        length += 4;

		  trie_file.writeInt(trie_strm.size());
        length += 4;

        trie_file.writeInt(aut_size);
        length += 4;

        // Each entry takes 6 bytes: its low 32 bits as an int and bits 32 to 47 as a short; higher
        // bits are not written.
        for (int i = 0; i < aut_size; i++) {
            trie_file.writeInt((int)automat[i]);
            trie_file.writeShort(((int)(automat[i] >>> 32)) & 0xFFFF);
            }
        length += 6*aut_size;

        // The value buffer follows the automaton; the return value is the total number of bytes
        // written.
        length += trie_strm.write(trie_file);

        return length;

        }

    /**
     * Collapses the chain below prnd, where each node has at most one transition, into Values on
     * prnd: infix gathers the chain's symbols and nodes[i] is the node after i symbols. Each
     * valued node i gets the slice of infix since the previous valued node; e.g. chain a, b, c
     * with values after b and after c yields the infixes "ab" and "c".
     */
    void Prune(Node prnd) throws Exception {
        char[] infix = temp_word;
        int start = 0;
        Node[] nodes = temp_prefix;
        int idx = 0;
        Node nd = prnd;

        if(!prnd.singleton) error("Cannot prune nodes with more than one transitions!");

        while(nd != null) {
            if(nd.ctrans > 1) throw new RuntimeException("Illegal state");
            nodes[idx] = nd;
            if(nd.ctrans == 0) {
                nd = null;
            } else {
                infix[idx++] = nd.transitions[0].symbol;
                nd = nd.transitions[0].destination;
            }
        }
        infix[idx] = '\0';

        if (idx++ > 0) {
            for (int i = 0; i < idx; i++) {
            if(nodes[i].values != null) {
                   prnd.AddValue(infix, start, i, nodes[i].values[0]);
                   start = i;
                }
            }
        }

        // Dropping the transitions detaches the chain, leaving prnd a leaf that holds only its
        // infix-labelled values.
        prnd.transitions = null;
        prnd.ctrans = 0;
    }

    /**
     * Depth-first walk from node (the root when null) that prunes the first singleton node it
     * meets on each path and does not descend below it; non-singleton nodes are explored child by
     * child.
     */
    public void prune_trie(Node node) throws Exception {
        Node[] nodes = new Node[255];
        int []idxs = new int[255];
        int sp = 0 ;

        idxs[0] = 0;
        nodes[0] = node != null ? node : root;

        while(sp >= 0) {
            int idx = idxs[sp]++;
            Node nd = nodes[sp];
            if (idx < nd.ctrans) {
                if (nd.singleton) {
                    Prune(nd);
                    sp--;
                } else {
	                sp++;
                    nodes[sp] = nd.transitions[idx].destination;
	                idxs[sp] = 0;
                }
            } else {
                sp--;
            }
        }

        System.gc();
        // Once set, any later AddKeyValue fails.
        pruned = true;
    }


    /**
     * Returns how many valued nodes lie on the longest matched path of word, storing them deepest
     * first in prefixes with their depths in levels; with allPrefixes false only the deepest is
     * kept. word must contain a '\0'.
     */
    public int findPrefixes(char[] word, TRIE.Prefixes prefixes,
                            boolean allPrefixes) {

        Node nd = root;
        int i = 0;
        Node new_nd;

        prefixes.depth = 0;
        temp_prefix[i] = nd;

        for (; word[i] != '\0'; i++) {
            new_nd = nd.getNode(word[i]);
            if (new_nd == null) break;
            nd = new_nd;
            temp_prefix[i+1] = nd;
        }

        // After the loop, i is the number of matched characters and temp_prefix[i] is the deepest
        // node reached.
        int j = 0;

        while (i >= 0) {
            for (; i >= 0; i--) {
                if (temp_prefix[i].values != null) break;
            }
            if (i < 0) break;
            prefixes.levels[j] = i;
            prefixes.interiors[j++] = temp_prefix[i];
            i--;
            if (i < 0 || !allPrefixes) break;
        }

        prefixes.depth = j;

        return prefixes.depth;
        }

    /**
     * Result holder for findPrefixes: interiors[j] is a valued node and levels[j] is the number of
     * characters before it.
     */
    public static class Prefixes {
        public Node[] interiors = new Node[255];
        public int[] levels = new int[255];
        public int depth;
    }

    /**
     * Exposes the internal byte buffer so it can be copied in one write; its size() supplies the
     * offsets stored in terminal states.
     */
    private static class TrieDataOutputStream extends ByteArrayOutputStream
    {
        private int write(OutputStream stream) throws IOException {
            stream.write(buf, 0, count);
            return count;
        }
    }
}

/*
 * A compressed trie word dictionary. Each Node keeps its outgoing Transitions sorted by first
 * character, and each Transition carries a multi-character label, a flag that a word ends there,
 * and an optional child node. AddWord, CheckWord and RemWord walk these labels directly.
 * StoreData, FindAlternatives and FindMatches do iterative depth-first walks over explicit stacks
 * held in shared scratch arrays. The two search methods also record partial paths in pstorage,
 * whose state ids are valid only until it is next cleared.
 */
package com.valnotix.NLP3.dictionary;

import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IDeltaMoves;
import com.valnotix.NLP3.interfaces.ILearnDictionary;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.DictStats;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

public class WordTRIE extends Dictionary implements ILearnDictionary {
	private DictStats stats = null;
	/**
	 * Root of the trie; it has no incoming label, so every word starts with one of its
	 * transitions.
	 */
	private Node root = null;
	/**
	 * Node stack for StoreData; its 256 slots bound the depth of the walk, and each level adds at
	 * least one character.
	 */
	private Node[] temp_nodes;
	/**
	 * Set by any add or remove that changes the word set, and reset after LoadData so a freshly
	 * loaded dictionary reads as unchanged.
	 */
	private boolean modified = false;
	/**
	 * Pool of PathPosition states used by the search methods; each search clears it first, so ids
	 * from one search mean nothing in the next.
	 */
	private PathStorage<PathPosition> pstorage;

	/**
	 * The given DictStats is shared by every Node this trie creates, so node and word counts
	 * accumulate into the caller's object.
	 */
	public WordTRIE(DictStats stats) {
		this.stats = stats;
		root = new Node(stats);
		temp_nodes = new Node[256];
		pstorage = CreatePathStorage("PathPosition", PathPosition.class, 10000);
	}

	public WordTRIE() {
		stats = new DictStats();
		root = new Node(stats);
		temp_nodes = new Node[256];
		pstorage = CreatePathStorage("PathPosition", PathPosition.class, 10000);
	}

	public int NumOfWords() {
		return stats.num_of_words;
	}

	public int NumOfChars() {
		return stats.num_of_characters;
	}

	/**
	 * Resets the counters before building the new root, because the Node constructor increments
	 * num_of_nodes.
	 */
	public void Clear() {
		stats.num_of_characters = 0;
		stats.num_of_nodes = 0;
		stats.num_of_transitions = 0;
		stats.num_of_words = 0;
		root = new Node(stats);
		temp_nodes = new Node[256];
		pstorage.Clear();
	}

	/**
	 * Walks whole-label matches from the root and then either flags the last matched edge as a
	 * word end or adds the unmatched remainder as a new transition, splitting a partly matching
	 * label if needed. Re-adding an existing word changes nothing.
	 */
	public void AddWord(char[] uword, int start, int len) throws Exception {
		char[] word = uword;
		Node nd = root;
		int idx = 0;
		Transition tr;
		// Copy into a zero-terminated buffer starting at index 0
		if (start != 0 || uword[len] != '\0') {
			word = temp_str;
			for (int i = start; i - start < len; i++)
				word[i - start] = uword[i];
			word[len] = '\0';
		}
		// GetTransition returns an edge only when its entire label matches at idx; a partial match
		// comes back null, and AddTransition below handles it by splitting.
		tr = nd.GetTransition(word, idx);
		while (tr != null) {
			idx += tr.afix.length;
			if (idx == len) {
				if (!tr.term) {
					stats.num_of_words++;
					stats.num_of_characters += len;
					tr.term = true;
					modified = true;
				}
				break;
			} else {
				// The edge ends a shorter word but has no child, so a child is created and the
				// loop is left; the remainder of the word is then added to that new node.
				if (tr.destination == null) {
					tr.destination = new Node(stats);
					nd = tr.destination;
					tr = null;
				} else {
					nd = tr.destination;
					tr = nd.GetTransition(word, idx);
				}
			}
		}
		// Example: the trie holds "cart" and "care" is added. GetTransition fails at 't' versus
		// 'e', and AddTransition splits the edge into "car" followed by a node holding "e" and
		// "t".
		if (idx < len) {
			stats.num_of_words++;
			stats.num_of_characters += len;
			nd.AddTransition(word, idx, true, null);
			modified = true;
		}
	}

	@Override
	public boolean IsModified() {
		return modified;
	}

	/**
	 * A word is present only if an edge ends exactly at start+len and carries the end flag; a
	 * prefix that stops mid-label counts as absent.
	 */
	@Override
	public boolean CheckWord(char[] word, int start, int len) {
		Node nd = root;
		int idx = start;
		Transition tr;

		tr = nd.GetTransition(word, idx);
		while (tr != null) {
			idx += tr.afix.length;
			if (idx == start + len && tr.term)
				return true;

			if (tr.destination != null)
				tr = tr.destination.GetTransition(word, idx);
			else
				tr = null;
		}
		return false;
	}

	/**
	 * Only clears the end flag and adjusts the counters; the nodes and labels stay, so the path
	 * can later be flagged again by AddWord.
	 */
	@Override
	public void RemWord(char[] word, int wstart, int wlen) throws Exception {
		Node nd = root;
		int idx = wstart;
		Transition tr;

		tr = nd.GetTransition(word, idx);
		while (tr != null) {
			idx += tr.afix.length;
			if (idx == wstart + wlen && tr.term) {
				tr.term = false;
				stats.num_of_characters -= wlen;
				stats.num_of_words--;
				modified = true;
				break;
			}
			if (tr.destination != null)
				tr = tr.destination.GetTransition(word, idx);
			else
				tr = null;
		}
	}

	/**
	 * Words need not be zero-terminated after trimming, so AddWord copies them into its own
	 * terminated buffer.
	 */
	public void LoadData(Reader lex_stream) throws Exception {
		char[] word = new char[255];
		int len;

		while ((len = FileUtils.read_cstring(lex_stream, word)) >= 0) {
			len = CharUtils.wcstrim(word, len);
			if (len == 0)
				continue;

			AddWord(word, 0, len);
		}
		modified = false;
	}

	public void LoadData(InputStream lstrm) throws Exception {
			LoadData(FileUtils.toReader(lstrm));
	}

	/**
	 * Pre-order walk: a word is written before its extensions, and children are visited in
	 * ascending first-character order, so output is sorted by char code, one word per CRLF line.
	 * The writer is closed at the end.
	 */
	public void StoreData(Writer writer) throws Exception {
		int wlen;
		int alen;
		char[] word = temp_str;
		int[] idxs = temp_idxs;
		int[] wlens = temp_wlens;
		Node[] nodes = temp_nodes;
		Node nd;
		int idx;
		int sp = 0;
		char[] afix;

		word[0] = '\0';
		nodes[0] = root;
		idxs[0] = 0;
		wlens[0] = 0;
		while (sp >= 0) {
			wlen = wlens[sp];
			nd = nodes[sp];
			// The post-increment makes the next visit of this stack level take the following
			// transition; reaching ctrans pops the level.
			idx = idxs[sp]++;
			if (idx == nd.ctrans) {
				sp--;
				continue;
			}
			alen = nd.transitions[idx].afix.length;
			afix = nd.transitions[idx].afix;
			for (int i = 0; i < alen; i++)
				word[wlen + i] = afix[i];
			if (nd.transitions[idx].term) {
				word[wlen + alen] = '\0';
				writer.write(word, 0, wlen + alen);
				writer.write('\r');
				writer.write('\n');
			}
			if (nd.transitions[idx].destination != null) {
				sp++;
				nodes[sp] = nd.transitions[idx].destination;
				wlens[sp] = wlen + alen;
				idxs[sp] = 0;
			}
		}
		writer.flush();
		writer.close();
	}

	/**
	 * Advances every path state in in_state through each character of str, comparing the
	 * normalized dictionary character with the input. It returns how many states survived the
	 * whole string, placing them in out_state, or 0 if str is empty. in_state is overwritten
	 * between characters.
	 */
	private int eat_string(ILocale locale, int[] in_state, int cin, char[] str, int out_state[]) throws Exception {

		int cout = 0;
		int length = str.length;

		for (int i = 0; i < length; i++) {
			final char w = str[i];

			for (int j = 0; j < cin; j++) {
				Node next_node;
				boolean term;
				int trans;
				int pos;

				PathPosition next_path_pos = pstorage.getState(in_state[j]);
				// The state sits inside a label (trans != -1), so only the character at pos can
				// match; finishing the label moves the state to its destination and takes that
				// edge's end flag.
				if (next_path_pos.trans != -1) {
					next_node = next_path_pos.node;
					term = next_path_pos.term;
					trans = next_path_pos.trans;
					pos = next_path_pos.pos;

					final char tafix[] = next_path_pos.node.transitions[next_path_pos.trans].afix;
					final int alen = tafix.length;
					final char sym = tafix[pos];
					if (w == locale.toNorma(sym)) {
						pos++;
						if (pos >= alen) {
							next_node = next_path_pos.node.transitions[next_path_pos.trans].destination;
							term = next_path_pos.node.transitions[next_path_pos.trans].term;
							trans = -1;
							pos = 0;
						}
						// New states record the original dictionary character sym rather than the
						// normalized one, so words rebuilt from the path keep the dictionary
						// spelling.
						out_state[cout] = pstorage.New(in_state[j], sym);
						pstorage.getState(out_state[cout]).Set(next_node, trans, pos, term);
						cout++;
					}
				} else if (next_path_pos.node != null) {
					int ctrans;
					Transition[] transitions = next_path_pos.node.transitions;
					ctrans = next_path_pos.node.ctrans;
					// All transitions are scanned instead of using a binary search, because
					// several different first characters can normalize to the same input
					// character.
					for (int idx = 0; idx < ctrans; idx++) {
						final char sym = transitions[idx].afix[0];
						if (locale.toNorma(sym) == w) {
							next_node = next_path_pos.node;
							term = next_path_pos.term;
							trans = idx;
							pos = 1;
							if (transitions[idx].afix.length == 1) {
								next_node = transitions[idx].destination;
								term = transitions[idx].term;
								trans = -1;
								pos = 0;
							}

							out_state[cout] = pstorage.New(in_state[j], sym);
							pstorage.getState(out_state[cout]).Set(next_node, trans, pos, term);
							cout++;
						}
					}
				}
			}
			if (i < length - 1) {
				for (int j = 0; j < cout; j++) {
					in_state[j] = out_state[j];
				}
				cin = cout;
				cout = 0;
			}
		}
		return cout;
	}

	/**
	 * pattern is a lattice: pattern[level] lists alternative strings for one position, and the
	 * level after the last one starts with '\0'. A depth-first walk tries each alternative, and
	 * each path that ends exactly on a word boundary is added to alts, case-converted when
	 * word_type is non-zero, until alts reports full.
	 */
	public int FindAlternatives(ILocale locale, char[][][] pattern, char[] oword, int[] word_phonemes, int word_type, int similarity, IAlternatives alts) throws Exception {
		char nword[] = temp_str;
		char word[] = temp_str2;
		char cword[] = null;
		int[] levels = temp_levels;
		int[] idxs = temp_idxs;
		int[] wlens = temp_wlens;
		int[][] states = temp_states;
		int[] cstates = temp_cstates;
		int[] in_state = temp_state;
		int[] out_state = temp_state2;
		int[] state = states[0];
		int wlen;
		int idx;
		int level;
		int sp = 0;
		int ctrans;

		pstorage.Clear();

		if (alts.Full()) {
			return alts.Count();
		}

		levels[0] = 0;
		idxs[0] = 0;
		wlens[0] = 0;
		state[0] = pstorage.New();
		cstates[0] = 1;
		pstorage.getState(state[0]).Set(root, -1, 0, false);
		while (sp >= 0) {
			level = levels[sp];
			idx = idxs[sp]++;
			wlen = wlens[sp];
			state = states[sp];
			if (idx == pattern[level].length) {
				sp--;
				continue;
			}
			for (int i = 0; i < cstates[sp]; i++)
				in_state[i] = state[i];

			// A level holding no live states yields -1, so all its alternatives are skipped and
			// the stack unwinds.
			ctrans = cstates[sp] == 0 ? -1 :
					eat_string(locale, in_state, cstates[sp], pattern[level][idx], out_state);
			if (ctrans != -1) {
				for (int j = 0; j < pattern[level][idx].length; j++) {
					nword[wlen++] = pattern[level][idx][j];
				}
				// Last level reached: only states at a node boundary (trans == -1) whose incoming
				// edge ends a word are complete words.
				if (pattern[level + 1][0][0] == '\0') {
					for (int j = 0; j < ctrans; j++) {
						if (pstorage.getState(out_state[j]).term && pstorage.getState(out_state[j]).trans == -1) {
							nword[wlen] = '\0';
							pstorage.getWord(out_state[j], word);
							if (word_type != 0) {
								cword = temp_str3;
								locale.ConvertCase(word, word_type, cword);
							} else {
								cword = word;
							}
							// wlen counts pattern characters, so results built from a single
							// pattern character are not offered.
							if (wlen > 1 &&
									alts.Add(cword, similarity) == false) {
								return alts.Count();
							}
						}
					}
					continue;
				}
				sp++;
				levels[sp] = level + 1;
				for (int i = 0; i < ctrans; i++)
					states[sp][i] = out_state[i];
				cstates[sp] = ctrans;
				idxs[sp] = 0;
				wlens[sp] = wlen;
			}
		}
		return alts.Count();
	}

	/**
	 * Lists the states reachable by one more character from the given state, together with those
	 * characters. A state inside a label stores the index of the character it just consumed, so
	 * pos is advanced in place first. Reaching the end of the label copies its end flag into the
	 * state, which FindMatches reads afterwards.
	 */
	private int sortState(int state, int[] transitions, char[] values) throws Exception {
		PathPosition pp = pstorage.getState(state);
		int ctrans = 0;

		if (pp.trans == -1) {
			if (pp.node == null)
				return 0;
			for (int i = 0; i < pp.node.ctrans; i++) {
				transitions[ctrans] = pstorage.New();
				pstorage.getState(transitions[ctrans]).Set(pp.node, i, 0, false);
				values[ctrans] = pp.node.transitions[ctrans].afix[0];
				ctrans++;
			}
		} else {
			// Example: for state (node, t, 0) on label "ab", pos becomes 1 and the single
			// successor is (node, t, 1) with value 'b'. Expanding that state later ends the label.
			pp.pos++;
			if (pp.pos == pp.node.transitions[pp.trans].afix.length) {
				pp.term = pp.node.transitions[pp.trans].term;
				Node nn = pp.node.transitions[pp.trans].destination;
				if (nn != null) {
					for (int i = 0; i < nn.ctrans; i++) {
						transitions[ctrans] = pstorage.New();
						pstorage.getState(transitions[ctrans]).Set(nn, i, 0, false);
						values[ctrans] = nn.transitions[i].afix[0];
						ctrans++;
					}
				}
			} else {
				transitions[ctrans] = pstorage.New();
				values[ctrans] = pp.node.transitions[pp.trans].afix[pp.pos];
				pstorage.getState(transitions[ctrans]).Set(pp.node, pp.trans, pp.pos, false);
				ctrans++;
			}
		}
		return ctrans;
	}

	/**
	 * Walks the trie in step with the automaton delta_move, which starts in state 1, where 0 means
	 * no move. It adds each word whose path leaves the automaton in final_state, stopping when
	 * matches.Add returns false. Dead branches are pruned as soon as the automaton rejects a
	 * character.
	 */
	public int FindMatches(IDeltaMoves delta_move, int final_state, IAlternatives matches) throws Exception {
		int[] idxs = temp_idxs;
		char[] word = temp_str;
		int[] states = temp_state;
		int[] levels = temp_levels;
		int[] delta_states = temp_wlens;
		int[][] transitions = temp_states;
		char[][] values = temp_values;
		int sp = 0;
		int e;
		char sym;
		int state;
		int dstate;
		int to;

		pstorage.Clear();
		state = pstorage.New();
		pstorage.getState(state).Set(root, -1, 0, false);
		delta_states[0] = 1;
		states[0] = state;
		idxs[0] = 0;
		levels[0] = sortState(state, transitions[sp], values[sp]);
		while (sp >= 0) {
			state = states[sp];
			if (state < 0 || idxs[sp] >= levels[sp]) {
				sp--;
				continue;
			}
			sym = values[sp][idxs[sp]];
			e = transitions[sp][idxs[sp]++];
			dstate = delta_states[sp];
			to = delta_move.GetTransition(dstate, sym);
			if (to != 0) {
				word[sp++] = sym;
				states[sp] = e;
				idxs[sp] = 0;
				delta_states[sp] = to;
				levels[sp] = sortState(states[sp], transitions[sp], values[sp]);
				// The end-of-word check must follow sortState, because only sortState sets term on
				// a state that has just finished a label.
				if (final_state == delta_states[sp] && pstorage.getState(e).term) {
					word[sp] = '\0';
					if (matches.Add(word, sp) == false) {
						break;
					}
				}
			}
		}
		return matches.Count();
	}


		/**
		 * The first characters of a node's transitions are distinct and kept in ascending order;
		 * this is what allows the binary searches and the sorted output of StoreData.
		 */
		private static class Node {
			static final int NUM_OF_INIT_SYMBOLS = 10;
			static final int NUM_OF_INCR_SYMBOLS = 10;
			private DictStats stats;
			private Transition transitions[];
			private int ctrans;

			private Node(DictStats stats) {
				this.stats = stats;
				stats.num_of_nodes++;
			}

			/**
			 * Adds the suffix of afix from offset. If a transition already starts with the same
			 * character, it is split instead. Otherwise the array grows by NUM_OF_INCR_SYMBOLS
			 * when full and the new edge is inserted in order.
			 */
			private void AddTransition(char[] afix, int offset, boolean term, Node nd) {
				int first;
				int last;
				int mid;

				if (transitions == null) {
					transitions = new Transition[NUM_OF_INIT_SYMBOLS];
				}

				first = 0;
				last = ctrans - 1;
				while (first <= last) {
					mid = (first + last) / 2;
					if (transitions[mid].afix[0] == afix[offset]) {
						SplitTransition(mid, afix, offset, term, nd);
						return;
					} else if (transitions[mid].afix[0] > afix[offset]) {
						last = mid - 1;
					} else {
						first = mid + 1;
					}
				}
				if (ctrans == transitions.length) {
					Transition[] temp_trans = new Transition[transitions.length + NUM_OF_INCR_SYMBOLS];
					stats.num_of_transitions++;
					for (int i = 0; i < ctrans; i++)
						temp_trans[i] = transitions[i];
					transitions = temp_trans;
				}

				// Shift larger transitions right to keep them sorted by first character
				int idx = ctrans++;
				// Example: first characters [a,c,f] and a new 'd' shift 'f' right one slot, then
				// place 'd' at index 2.
				while (--idx >= 0 && transitions[idx].afix[0] > afix[offset]) {
					transitions[idx + 1] = transitions[idx];
				}
				transitions[++idx] = new Transition(afix, offset, CharUtils.wcslen(afix) - offset, term, nd);
			}

			/**
			 * Cuts the label at the common prefix with afix[offset..], moves the old tail and its
			 * flag and child into a new node, then either adds the new tail there or, if the new
			 * word ends at the cut, flags the shortened edge.
			 */
			private void SplitTransition(int trans, char[] afix, int offset, boolean term, Node nd) {
				char[] tafix = transitions[trans].afix;
				int pidx = 0;
				while (pidx < tafix.length && tafix[pidx] == afix[pidx + offset])
					pidx++;

				Node nnd = new Node(stats);
				nnd.AddTransition(tafix, pidx, transitions[trans].term, transitions[trans].destination);
				char[] nafix = new char[pidx];
				for (int i = pidx - 1; i >= 0; i--)
					nafix[i] = transitions[trans].afix[i];
				transitions[trans].afix = nafix;
				transitions[trans].destination = nnd;
				// When the new word continues past the shared prefix, the shortened edge no longer
				// ends a word; the old word end now lives on the tail edge in nnd.
				if (pidx + offset < CharUtils.wcslen(afix)) {
					transitions[trans].term = false;
					nnd.AddTransition(afix, pidx + offset, term, nd);
				} else {
					transitions[trans].term = term;
				}
			}

			/**
			 * At most one transition can share the first character, and it is returned only if its
			 * whole label matches from idx; a mismatch partway returns null rather than trying
			 * other edges.
			 */
			private Transition GetTransition(char[] afix, int idx) {
				int mid;
				int first = 0;
				int last = ctrans - 1;
				while (first <= last) {
					mid = (first + last) / 2;
					if (transitions[mid].afix[0] == afix[idx]) {
						int len = transitions[mid].afix.length;
						for (int i = 0; i < len; i++) {
							if (afix[i + idx] != transitions[mid].afix[i])
								return null;
						}
						return transitions[mid];
					} else if (transitions[mid].afix[0] > afix[idx]) {
						last = mid - 1;
					} else {
						first = mid + 1;
					}
				}
				return null;
			}
		}

		/**
		 * The label is copied, so later changes to the source buffer do not affect the trie.
		 */
		private static class Transition {
			private char[] afix;
			private Node destination;
			private boolean term;

			Transition(char[] afix, int offset, int length, boolean term, Node destination) {
				this.term = term;
				this.destination = destination;
				this.afix = new char[length];
				for (int i = 0; i < length; i++)
					this.afix[i] = afix[offset + i];
			}
		}

		/**
		 * A position in a search: trans == -1 means standing on node, otherwise on label trans of
		 * node at index pos. term tells whether the edge just completed ends a word.
		 */
		private static class PathPosition {
			Node node = null;
			int trans = -1;
			int pos = 0;
			boolean term = false;

			public PathPosition() {
			}

			private void Set(Node node, int trans, int pos, boolean term) {
				this.node = node;
				this.trans = trans;
				this.pos = pos;
				this.term = term;
			}
		}
	}

/*
 * Read-only compressed trie dictionary loaded from a binary image. automat and autosyms hold the
 * state graph, and data holds, for each terminal state, a list of values, each an infix string
 * followed by 4-byte keys. CheckWord and GetRecords use find_prefixes to walk the word through the
 * automaton, then match the rest of the word against the infixes of each terminal state passed,
 * deepest first. FindAlternatives spells a syllable pattern through the trie with eat_string;
 * FindMatches and GetWords walk every path in symbol order with sortState. LoadData must run
 * before any lookup, and all methods reuse inherited scratch arrays, so each call overwrites the
 * previous call's buffers.
 */
package com.valnotix.NLP3.dictionary.trie;

import com.valnotix.NLP3.dictionary.Dictionary;
import com.valnotix.NLP3.dictionary.PathStorage;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IDeltaMoves;
import com.valnotix.NLP3.interfaces.IDictionaryMap;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.IValidID;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Reader;

public class CompressedTRIE extends Dictionary implements IDictionaryMap, ITrieConstants  
{

    
  // Data:
  
  protected int start_state;
  /**
   * An entry keeps a destination in its low 24 bits and five flags above it. A state is a run of
   * entries: an optional terminal entry (BIT4), whose destination is a data offset, then its
   * transitions laid out as an implicit binary search tree.
   */
  protected int[] automat;  
  
  /**
   * Symbol of the entry at the same index; a 0 symbol ends the linear scan in eat_string.
   */
  protected char[] autosyms;
  protected int aut_size;
  
  /**
   * Aliases inherited temp_state2, which FindAlternatives also uses as out_state; find_prefixes
   * stores here, by depth, the data offsets of the terminal states it passes.
   */
  protected int[] interiors = temp_state2;
  /**
   * Value blocks: an unsigned count byte, then for each value a signed infix length byte, that
   * many big-endian chars, and 4-byte keys whose last one has the top bit set, so a negative first
   * byte marks the final key.
   */
  protected byte[] data;
  
  /**
   * Per-depth rows filled by sortState in FindMatches and GetWords; each stack level owns one row,
   * so the number of rows bounds the search depth.
   */
  protected int[][] temp_transitions = temp_states;
  protected char[][] temp_transymbols = temp_values;
  
  /**
   * Holds TriePosition objects as integer handles, each created with a parent handle and a symbol;
   * FindAlternatives clears it on every call.
   */
  protected PathStorage<TriePosition> pstorage = CreatePathStorage( "TriePosition",TriePosition.class, 10000  );
  
  
  // Code:
  
  public CompressedTRIE ( ) throws Exception
  {    
    
  }


  /**
   * Returns true when the wlen chars from wrd[start] equal a trie path up to some terminal state
   * followed by one of that state's infixes.
   */
  public boolean CheckWord( char[] wrd, int start, int wlen ) throws Exception
  {
    int[] interiors = this.interiors;
    int[] levels = temp_levels;

    // A zero length means the word is terminated by '\0'
    if ( wlen == 0 )
    {
      for ( int i = start; wrd[i] != 0; i++ )
      {
        wlen++;
      }
    }

    // depth counts the terminal states passed; levels[i] is how many chars had been consumed when
    // the i-th one was reached.
    int depth = find_prefixes( wrd, start, wlen, false );
    if ( depth > 0 )
    {
      // Deepest terminal first, so the longest stored prefix is tried before shorter ones.
      for ( int i = depth - 1; i >= 0; i-- )
      {
        int startp = levels[i];
        int dpos = interiors[i];
        // Unsigned count of values stored at this terminal state.
        int cvals = (data[dpos++])&0xff;

        for ( int j = 0; j < cvals; j++ )
        {
          int inf_len = data[dpos++];
          if ( inf_len != 0 )
          {
            int k;
            for ( k = 0; k < inf_len; k++ )
            {
              short sym = (short) (((data[dpos + k*2 + 0]&0xff) << 8) | (data[dpos + k*2 + 1]&0xff));
              // Stops at the first infix char that runs past the word end or differs from the
              // word.
              if ( startp + k >= wlen || sym != wrd[startp + k + start] )
                break;
            }
            dpos += k*2;
            // A mismatching infix ends the scan of this terminal state, and the next shallower one
            // is tried.
            if ( k != inf_len )
            {
              // k-th symbol is wrong
              break;
            }
            if ( startp + k == wlen )
            {
              return true;
            }
            startp += k;
          }
          else if ( startp == wlen )
          {
            return true;
          }

          // Skip the keys of this value
          for ( ; data[dpos] >= 0; dpos += 4 )
          {
          }
          // Steps over the final key, whose negative first byte ended the loop above.
          dpos += 4;
        }
      }
      return false;
    }
    return false;
  }


  /**
   * Same lookup as CheckWord, starting at wrd[0]; copies the matched value's keys into keys and
   * returns how many, or 0 when the word is absent. keys needs at least one slot.
   */
  public int GetRecords( char[] wrd, int wlen, int[] keys ) throws Exception
  {
    int[] interiors = this.interiors;
    int[] levels = temp_levels;
    int crecs = 0;

    int depth = find_prefixes( wrd, 0, wlen, false );
    if ( depth > 0 )
    {
      for ( int i = depth - 1; i >= 0; i-- )
      {
        int dpos = interiors[i];
        int cvals = (data[dpos++])&0xff;
        int startp = levels[i];

        for ( int j = 0; j < cvals; j++ )
        {
          int inf_len = data[dpos++];
          if ( inf_len != 0 )
          {
            int k;
            for ( k = 0; k < inf_len; k++ )
            {
              short sym = (short) (((data[dpos + 2*k + 0]&0xff) << 8) | (data[dpos + 2*k + 1]&0xff));
              if ( startp + k >= wlen || sym != wrd[startp + k] )
                break;
            }
            if ( k != inf_len )
            {
              // k-th symbol is wrong
              break;
            }
            dpos += 2*inf_len;
            startp += k;
          }

          if ( startp == wlen )
          {
            int key;
            do {
              // Keys are big-endian ints; copying stops after the key carrying LAST_ENTRY_FLAG or
              // once keys is full.
              keys[crecs++] = key = ((data[dpos+0]&0xff) << 24) | ((data[dpos+1]&0xff) << 16) |
                                    ((data[dpos+2]&0xff) << 8) | ((data[dpos+3]&0xff) << 0);
              dpos += 4;
            } while ( ( key & LAST_ENTRY_FLAG ) == 0 && crecs < keys.length );

            // The flag is stripped from the returned key; when the array filled first, the last
            // copied key never had it.
            if ( ( keys[crecs-1] & LAST_ENTRY_FLAG ) != 0 )
            {
              keys[crecs-1] = keys[crecs-1] & LAST_ENTRY_CLEAR_MASK;
            }
            return crecs;
          }

          int key;
          // Skips this value's keys by reading the top byte of each; the negative one belongs to
          // the last key.
          do {
            key = data[dpos];
            dpos += 4;
          } while ( key >= 0 );
        }
      }
      return 0;
    }
    return 0;
  }
  
  
 /**
  * Returns true only when the state at pos has a terminal entry whose first value has an empty
  * infix, that is, the path to pos is itself a complete word; every other case yields false.
  */
 protected boolean isTermEdge( int pos )
 {
    int key = 0;
    if ( ( automat[pos] & BIT4_FLAG_MASK ) != 0 )
    {      
      int npos = ( automat[pos] >> POS_OF_DEST_BITS ) & CLEAR_DEST_MASK;
      npos++;
      
      int inf_len = data[npos++];
      if ( inf_len == 0 )
          return true;

      npos += 2*inf_len;
      
      do {
        key = ((((data[npos+0])&0xff) << 24)  | (((data[npos+1])&0xff) << 16) | 
              (((data[npos+2])&0xff) << 8) | (((data[npos+3])&0xff) << 0));

        npos += 4;
        
      } while ( ( key & LAST_ENTRY_FLAG) == 0 );

      pos++;
    }
    return false;
 } 
 

 /**
  * Advances each of the cin positions in in_state by the chars of wstr, one char per round,
  * writing survivors to out_state and returning their count, or -1 when none survive. A position
  * is either an automaton state (cinfixes 0) or a point inside an infix in data. Dictionary
  * symbols pass through locale.toNorma, while wstr chars are compared as given. in_state is
  * overwritten between rounds, so callers pass a copy.
  */
 private int eat_string( ILocale locale, int[] in_state, int cin, char[] wstr, int[] out_state ) throws Exception 
 {

    int cout = 0;
    int length = wstr.length;

    for ( int i = 0; i < length; i++ )
    {

      char w = wstr[i];

      for ( int j = 0; j < cin; j++ )
      {
        TriePosition tpos = pstorage.getState(in_state[j]);
        if ( tpos == null )
        {
          throw new Exception ( "Error in automaton file." );
        }

        int pos = tpos.pos;
        if ( tpos.cinfixes == 0 )
        {
          if ( pos > aut_size )
          {
            throw new Exception ( "Error in automaton file." );
          }

          // First check terminating letter of current state
          if ( (automat[pos] & BIT4_FLAG_MASK) != 0)
          {
            int npos = ( automat[pos] >> POS_OF_DEST_BITS ) & CLEAR_DEST_MASK;

            int cvals = (data[npos++])&0xff;

            int inf_len = data[npos++];
            int end_pos = npos + 2*inf_len;

            char sym = (char) (((data[npos]&0xff) << 8) | (data[npos+1]&0xff));
            if ( inf_len != 0 && locale.toNorma(sym) == w )
            {
              // Position inside the first infix, just after its matched first char; cvals lets the
              // infix branch below move on to later values.
              out_state[cout++] = pstorage.New( new TriePosition ( npos+2, end_pos, (short) cvals, (short) 0 ), in_state[j],sym );
            }

            int key;
            npos += inf_len*2;
            do {
              key = ((data[npos+0]&0xff) << 24) | ((data[npos+1]&0xff) << 16) |
                    ((data[npos+2]&0xff) << 8) | ((data[npos+3]&0xff) << 0);

              npos += 4;

            } while ( ( key & LAST_ENTRY_FLAG) == 0 );

            if ((automat[pos] & BIT3_FLAG_MASK) != 0)
              continue;  // No transitions besides the terminal one.
            // Transitions start right after the terminal entry.
            pos++;
          }

          // Every transition is scanned linearly, and each whose normalized symbol equals w adds a
          // position, so one input char can branch into several states.
          for ( ; ; )
          {
            int e = automat[pos];
            char sym = autosyms[pos];
            if ( sym == 0 )
              break; // End of term. transitions.

            if ( locale.toNorma(sym) == w )
            {
              // Transition for the word symbol was found;
              // Go to next automaton state.
              int ne = (e >> POS_OF_DEST_BITS) & CLEAR_DEST_MASK;
              out_state[cout++] = pstorage.New (  new TriePosition(ne,0,(short)0,(short)0),in_state[j],sym );
            }
            if ( ( e & BIT2_FLAG_MASK ) != 0)
              break;  // Last term. transition symbol.
            pos++;
          }

        }
        else
        {
          // Infixes...

          int dpos = tpos.pos;
          int pos_end = tpos.pos_end;
          // Still inside the infix: compare its next char and advance by one char (2 bytes).
          if ( dpos != pos_end )
          {
            char sym = (char) (((data[dpos]&0xff) << 8) | (data[dpos+1]&0xff));
             if ( locale.toNorma(sym) == w )
             {
                out_state[cout++] = pstorage.New(  new TriePosition(dpos+2,pos_end,tpos.cinfixes,tpos.inf_idx), in_state[j],sym );
              }
          }
          else
          {

             // Here we have to change infix.
            if ( tpos.inf_idx < tpos.cinfixes - 1)
            {
              // Infix used up: skip the current value's keys and try the first char of the next
              // value's infix, bumping inf_idx. The last value has no successor.
              int npos = tpos.pos_end;

              int key;
              do {
                key = ((data[npos+0]&0xff) << 24) | ((data[npos+1]&0xff) << 16) |
                      ((data[npos+2]&0xff) << 8) | ((data[npos+3]&0xff) << 0);

                npos += 4;

              } while ( key >= 0 );

              int inf_len = data[npos++];
              int end_pos = npos + 2*inf_len;
              if ( inf_len != 0 )
              {
                char sym = (char) (((data[npos]&0xff) << 8) | (data[npos+1]&0xff));
                if ( locale.toNorma(sym) == w )
                {
                  out_state[cout++] = pstorage.New (  new TriePosition(npos+2,end_pos,tpos.cinfixes,(short)(tpos.inf_idx+1)),in_state[j],sym );
                }
                npos += inf_len*2;
              }
            }
          }
        }
      }

      // After each char except the last, the survivors become the next input; after the last char
      // they stay in out_state for the caller. An empty round leaves cin at 0, so later chars add
      // nothing and the result is -1.
      if ( i < length -1 )
      {
        for ( int j = 0; j < cout; j++ )
        {
          in_state[j] = out_state[j];
        }
        cin = cout;
        cout = 0;
      }

    }

    return cout == 0 ? -1 : cout;
  }


  /**
   * Walks wrd[start..start+wlen) from start_state, recording each terminal state passed in
   * interiors and temp_levels, and returns how many were recorded. It stops early at a missing
   * transition or at a terminal state without transitions. With checkFlag it instead zeros the
   * entries from depth up to the stop index and returns that index.
   */
  private int find_prefixes( char[] wrd, int start, int wlen, boolean checkFlag ) throws Exception
  {
    int[] interiors = this.interiors;
    int[] levels = temp_levels;
    int depth = 0;
    int pos = start_state;

    int i;
    for ( i = 0; i < wlen; i++ )
    {
      if ( pos > aut_size )
      {
        throw new Exception ( "Error in automaton file" );
      }

      boolean found = false;
      char w = ( i == wlen ) ? 0 : wrd[i + start];
      int offset = 1;

      // Remember every terminal state passed on the way
      if ( (automat[pos] & BIT4_FLAG_MASK) != 0 )
      {
        interiors[depth] = ( automat[pos] >> POS_OF_DEST_BITS ) & CLEAR_DEST_MASK;
        levels[depth++] = i;
        // A terminal entry marked BIT3 has no transitions, so the walk ends here with i below
        // wlen.
        if ( (automat[pos] & BIT3_FLAG_MASK) != 0 )
          break;
        pos++;
      }

      // Binary search over the transitions stored as an implicit tree
      int e;
      // offset is 1-based in the implicit tree: the children of offset o sit at 2o and 2o+1, and
      // BIT0/BIT1 mark a missing left/right child. Example: entries b, a, c at offsets 1, 2, 3;
      // searching c compares b, goes right to offset 3 and finds c.
      for ( ; ; )
      {
        e = automat[pos + offset - 1];
        char sym = autosyms[pos + offset - 1];
        if ( sym == w )
        {
          found = true;
          break;
        }
        if ( sym > w )
        {
          if ( ( e & BIT0_FLAG_MASK ) == 0 )
          {
            offset *= 2;
            continue;
          }
        }
        else if ( ( e & BIT1_FLAG_MASK ) == 0 )
        {
          offset = offset*2 + 1;
          continue;
        }
        break;
      }

      if ( !found )
      {
        return depth;
      }
      pos = (e >> POS_OF_DEST_BITS) & CLEAR_DEST_MASK;
    }

    // Reached only after the whole word is consumed: a terminal final state is recorded at level
    // wlen, so an empty infix can complete the match.
    if ( i == wlen && (automat[pos] & BIT4_FLAG_MASK) != 0 )
    {
      interiors[depth] = automat[pos] & CLEAR_DEST_MASK;
      levels[depth++] = i;
    }

    if ( checkFlag )
    {
      for ( int j = depth; j < i; j++ )
      {
        levels[j] = 0;
        interiors[j] = 0;
      }
      return i;
    }

    return depth;
  }
   
   public void LoadData( Reader lex_stream ) throws Exception
   {
     throw new Exception( "Not implemented" );
   }
   
  /**
   * Reads a big-endian image: start_state, the data size and aut_size as ints, then aut_size
   * 6-byte records (4-byte entry, 2-byte symbol), then the data bytes. Records are read 1024 at a
   * time; for aut_size 2500 the reads are 6144, 6144 and 2712 bytes. readFully throws EOFException
   * on a truncated stream, and the stream is left open.
   */
  public void LoadData ( InputStream aut_file ) throws Exception
  {
    DataInputStream lexicon = new DataInputStream (aut_file);

    start_state = lexicon.readInt();

    int data_siz = lexicon.readInt();

    aut_size = lexicon.readInt();
    
    automat = new int[aut_size];
    autosyms = new char[aut_size];

    byte[] buffer;

    int block_states = 1024, num_states = 0;
    buffer = new byte[6*block_states];

    // Now read the automaton
        
    while ( num_states < aut_size ) 
    {
       int cbytes = (aut_size-num_states > block_states) ? 6*block_states: 6*(aut_size-num_states);

       lexicon.readFully(buffer, 0, cbytes );

       for ( int i = 0; i < cbytes; i += 6 )
       {
        automat[num_states] = (((buffer[i+0]&0xff) << 24)  | ((buffer[i+1]&0xff) << 16) |
                            ((buffer[i+2]&0xff) << 8) | ((buffer[i+3]&0xff) << 0));  
          
        // Get one more character
        autosyms[num_states++] = (char) (((buffer[i+4]&0xff) << 8) | (buffer[i+5]&0xff));
      }
    }

    data = new byte[data_siz];

    lexicon.readFully(data);
  }

    
    
   
  /**
   * Depth-first search for dictionary words spelled by a syllable pattern. pattern[level] lists
   * alternative strings for that level, and a level whose first string starts with 0 ends the
   * pattern. Each stack frame holds its level, the next alternative to try, its live trie
   * positions and the spelled length. Words completing at the end are taken from pstorage,
   * case-converted when word_type is non-zero and added with similarity. Returns alts.Count(),
   * stopping early once alts refuses an entry.
   */
  public int FindAlternatives(ILocale locale, char[][][] pattern, char[] oword, int[] word_phonemes, int word_type, int similarity, IAlternatives alts) throws Exception
  {
    char[] nword = temp_str;
    char[] word = temp_str2;

    int[][] states = temp_states;
    int[]   in_state = temp_state;
    int[] out_state = temp_state2;
    int[] cstates = temp_cstates;
    int[] levels = temp_levels;
    int[] idxs = temp_idxs;
    int[] wlens = temp_wlens;

    int sp = 0;

    int[] state = states[0];

    if ( alts.Full() )
    {
      return alts.Count();
    }

    pstorage.Clear();

    int pos = (start_state >> POS_OF_DEST_BITS)&CLEAR_DEST_MASK;

    levels[0] = 0;
    idxs[0] = 0;
    wlens[0] = 0;
    state[0] = pstorage.New(  new TriePosition(pos,0,(short)0,(short)0) );

    cstates[0] = 1;

    while ( sp >= 0 )
    {
      int level = levels[sp];
      // idx is post-incremented so the next visit to this frame tries the following alternative;
      // after the last one the frame is popped.
      int idx = idxs[sp]++;
      state = states[sp];
      int wlen = wlens[sp];


      if ( idx == pattern[level].length )
      {
        sp--;
        continue;
      }

      for ( int i = 0; i < cstates[sp]; i++ )
      {
        in_state[i] = state[i];
      }

      // eat_string gets a copy in in_state because it overwrites its input; a -1 result just moves
      // on to the next alternative.
      int ctrans = (cstates[sp] == 0) ? -1 : eat_string( locale, in_state, cstates[sp], pattern[level][idx], out_state );

      if ( ctrans == -1 ) // No transitions on this char for any of the states in the previous state...
      {
        continue;
      }

      char[] syllable = pattern[level][idx];

      int len = syllable.length;

      for ( int j = 0; j < len; j++ )
      {
        nword[wlen++] = syllable[j];
      }

      // if next thing is #0, then check if at least one state is terminal
      if ( pattern[level+1][0][0] == 0 )
      {
        for ( int j = 0; j < ctrans; j++ )
        {
          TriePosition tpos = pstorage.getState(out_state[j]);

          // A position counts as a finished word when it has consumed its whole infix, or when it
          // sits on a state whose terminal value has an empty infix.
          if ( ( tpos.cinfixes > 0 && tpos.pos == tpos.pos_end )  ||
               ( tpos.cinfixes == 0 && isTermEdge( tpos.pos ) ) )
          {
            nword[wlen] = 0;
            // getWord fills word from the handle, whose recorded symbols are raw dictionary
            // symbols rather than pattern chars.
            pstorage.getWord(out_state[j],word);
            char[] cword = word;
            if ( word_type != 0 )
            {
              cword = temp_str3;
              locale.ConvertCase(word, word_type, cword);
            }

            // wlen counts the pattern chars spelled, so single-char results are never added; a
            // false from Add ends the whole search.
            if (  wlen > 1 && !alts.Add(cword,similarity) )
            {
              return alts.Count();
            }
          }
        }
      }
      else
      {
        // Push a frame for the next level holding the surviving positions; its alternatives are
        // tried before this frame's remaining ones.
        sp++;
        levels[sp] = level + 1;
        for ( int i = 0; i < ctrans; i++ )
        {
          states[sp][i] = out_state[i];
        }
        cstates[sp] = ctrans;
        idxs[sp] = 0;
        wlens[sp] = wlen;
      }
    }

    return alts.Count();
  }

  

  /**
   * Enumerates dictionary words accepted by a delta automaton. A depth-first walk visits trie
   * transitions in symbol order and follows only those for which delta_move gives a non-zero next
   * state (0 means no move, 1 is the start). At each terminal state it runs find_suffixes on that
   * state's infixes. word holds the path prefix, indexed by depth. Returns matches.Count(), early
   * when an Add is refused.
   */
  public int FindMatches( IDeltaMoves delta_move, int final_state, IAlternatives matches ) throws Exception
  {
    int[] idxs = temp_idxs;
    char[] word = temp_str;
    int[] states = temp_state;
    int[] levels = temp_levels;
    int[] delta_states = temp_wlens;

    int[][] transitions = temp_transitions;
    char[][] transymbols = temp_transymbols;

    int sp = 0;

    delta_states[0] = 1;

    states[0] = start_state;

    levels[0] = sortState( (start_state), transitions[0], transymbols[0], 0, 0 );
    idxs[0] = ((transitions[0][0] & BIT4_FLAG_MASK) != 0) ? 1 : 0;        // Skip the terminal entry

    while ( sp >= 0 )
    {
      int dstate = delta_states[sp];

      // All transitions are done: the terminal state's suffixes are collected on the way back up,
      // then the frame is popped.
      if ( idxs[sp] >= levels[sp] )
      {
        // Terminal state: collect its suffixes.
        if ( (transitions[sp][0] & BIT4_FLAG_MASK) != 0 )
        {
            if ( !find_suffixes( delta_move, final_state, matches, dstate, (transitions[sp][0]&CLEAR_DEST_MASK), sp ) )
            {
              return matches.Count();
            }
        }
        sp--;
      }
      else
      {
        char sym = transymbols[sp][idxs[sp]];
        int e = transitions[sp][idxs[sp]++];

        if ( delta_move.GetTransition(dstate,sym) != 0 )
        {
          word[sp++] = sym;
          states[sp] = ((e >> POS_OF_DEST_BITS)&CLEAR_DEST_MASK);
          delta_states[sp] = delta_move.GetTransition(dstate,sym);

          // Each depth fills its own row, so a row stays intact while deeper frames run.
          levels[sp] = sortState( (states[sp]), transitions[sp], transymbols[sp], 0, 0 );
          idxs[sp] = ((transitions[sp][0] & BIT4_FLAG_MASK) != 0) ? 1 : 0;        // Skip the terminal entry
        }
      }
    }

    return matches.Count();
  }  
    

  /**
   * In-order traversal of a state's implicit transition tree, writing entries in ascending symbol
   * order into transitions/transymbols and returning the count written. At the top call (sort_pos
   * 0) a terminal entry goes first at index 0 and the tree starts after it; with BIT3 the call
   * returns 1 at once. tree_pos is 0-based, with children at 2t+1 and 2t+2. Example: stored b, a,
   * c comes out as a, b, c.
   */
  private int sortState( int pos, int[] transitions, char[] transymbols, int sort_pos, int tree_pos )
  {
    if ( sort_pos == 0 && (automat[pos] & BIT4_FLAG_MASK) != 0 )
    {
      transitions[0] = automat[pos];
      transymbols[0] = autosyms[pos];
      sort_pos++;
      if ( (automat[pos] & BIT3_FLAG_MASK) != 0 )
        return sort_pos;
      pos++;
    }

    if ( (automat[pos+tree_pos] & BIT0_FLAG_MASK) == 0 )
    {
      sort_pos = sortState(pos,transitions,transymbols,sort_pos,tree_pos+tree_pos+1);
    }

    transymbols[sort_pos] = autosyms[pos+tree_pos];
    transitions[sort_pos++] = automat[pos+tree_pos];

    if ( (automat[pos+tree_pos] & BIT1_FLAG_MASK) == 0 )
    {
      sort_pos = sortState(pos,transitions,transymbols,sort_pos,tree_pos+tree_pos+2);
    }

    return sort_pos;
  }    

  /**
   * Feeds each infix of the value block at dpos through delta_move starting from dstate, copying
   * accepted chars into temp_str after the prefix of length startp. When the delta state then
   * equals final_state, the word is terminated and added with order 0. Returns true to continue
   * the outer walk, also when an infix char is rejected, which stops this block; returns false
   * only when matches refuses an entry.
   */
  private boolean find_suffixes( IDeltaMoves delta_move, int final_state, IAlternatives matches, int dstate, int dpos, int startp )
  {
    char[] wrd = temp_str;
    int cvals = (data[dpos++])&0xff;

    int nxt_nfx_dstate = dstate;

    for ( int j = 0; j < cvals; j++ )
    {
      int inf_len = (data[dpos++]);
      if ( inf_len != 0 )
      {
        int k;
        for ( k = 0;  k < inf_len; k++ )
        {
          short sym = (short) (((data[dpos + k*2 + 0]&0xff) << 8) | (data[dpos + k*2 + 1]&0xff));
          if ( delta_move.GetTransition(nxt_nfx_dstate,(char)sym) == 0 )
            break;
          else
          {
            wrd[startp+k] = (char)sym;
            nxt_nfx_dstate = delta_move.GetTransition(nxt_nfx_dstate,(char)sym);
          }
        }
        dpos += k*2;
        if ( k != inf_len )
        {
          // k-th symbol is wrong
          return true;
        }
        startp += k;
      }

      // All symbols are ok...
      if ( nxt_nfx_dstate == final_state )
      {
        // Check for duplicates must be performed by functor!
        wrd[startp] = 0;
        if ( !matches.Add(wrd,0) )
        {
          return false;  // Enough suffixes found...
        }
      }

      int key;
      do {
        key = data[dpos];
        dpos += 4;
      } while ( key >= 0 );
    }

    return true;
  }    

   /**
    * Lists the words carrying key id, with or without its last-entry flag, reporting id as the
    * order; an id of 0 matches nothing because 0 means rejected.
    */
   public final int GetWords( int id, IAlternatives matches ) throws Exception
   {
    IValidID valid = new IValidID () {
        public int get_order ( int rid ) {
        return ((rid == id) || (id == (rid&LAST_ENTRY_CLEAR_MASK))) ? id: 0;
      }                
     };

     return GetWords( valid, matches );
   }




  /**
   * Depth-first walk over every trie path in ascending symbol order, like FindMatches without a
   * filter; at each terminal state find_id reports the words whose keys valid accepts. Stops and
   * returns matches.Count() once Add refuses.
   */
  public int GetWords( IValidID valid, IAlternatives matches ) throws Exception
  {
     int[] idxs = temp_idxs;
     char[] word = temp_str;
     int[] states = temp_state;
     int[] levels = temp_levels;

     int[][] transitions = temp_transitions;
     char[][] transymbols = temp_transymbols;


     int sp = 0;

     states[0] = start_state;

     levels[0] = sortState( (start_state), transitions[0], transymbols[0], 0, 0 );
     idxs[0] = ((transitions[0][0] & BIT4_FLAG_MASK) != 0) ? 1 : 0;        // Skip the terminal entry

     while ( sp >= 0 )
     {
       if ( idxs[sp] >= levels[sp] )
       {
         if ( ((transitions[sp][0] & BIT4_FLAG_MASK) != 0 ) && !find_id( valid, matches, (transitions[sp][0]&CLEAR_DEST_MASK), sp ) )
         {
                 return matches.Count();
         }
         sp--;
       }
       else
       {
         int e = transitions[sp][idxs[sp]];
         char sym = transymbols[sp][idxs[sp]++];
         word[sp++] = sym;
         states[sp] = ((e >> POS_OF_DEST_BITS)&CLEAR_DEST_MASK);

         levels[sp] = sortState( (states[sp]), transitions[sp], transymbols[sp], 0, 0 );
         idxs[sp] = ((transitions[sp][0] & BIT4_FLAG_MASK) != 0) ? 1 : 0;        // Skip the terminal entry
       }
     }
     return matches.Count();
    }



     /**
      * Reads big-endian 2-byte chars from buffer at pos into word until one of three things
      * happens: a char with LAST_CHAR_FLAG is read (it is stored with the flag cleared), the
      * buffer ends, or word is full. Returns the position after the last char read.
      */
     protected int ReadWord( byte[] buffer, int pos, char[] word )
     {

       int len = 0;
       boolean eos = false;
       while ( !eos && pos < buffer.length && len < word.length )
       {
          short sym = (short) (((buffer[pos]&0xff) << 8) | (buffer[pos+1]&0xff));
          pos += 2;
          if ( ( sym & LAST_CHAR_FLAG ) != 0 )
          {
            sym = (short) ( sym & LAST_CHAR_CLR_MSK );
            eos = true;
          }
          if ( word != null )
            word[len++] = (char)sym;
       }

       return pos;
     }

    /**
     * For each value, appends its infix to the prefix in temp_str at startp and zero-terminates
     * it, then asks valid.get_order for every key, adding the word with that order when it is
     * non-zero. Returns false once matches refuses an entry, else true.
     */
    protected boolean find_id( IValidID valid, IAlternatives matches, int dpos, int startp )
    {
      char[] wrd = temp_str;
      int cvals = (data[dpos++])&0xff;

      for ( int j = 0; j < cvals; j++ )
      {
        int inf_len = data[dpos++];
        if ( inf_len != 0 )
        {
          int k;
          for ( k = 0; k < inf_len; k++ )
          {
            wrd[startp+k] = (char)(((data[dpos + k*2 + 0]&0xff) << 8) | (data[dpos + k*2 + 1]&0xff));
          }

          dpos += k*2;
          if ( k != inf_len )
          {
            // k-th symbol is wrong
            return true;
          }
          startp += k;
        }
        wrd[startp] = 0;


        int key;
        do {
          key = (((data[dpos+0])&0xff) << 24) | (((data[dpos+1])&0xff) << 16) |
                (((data[dpos+2])&0xff) << 8) | (((data[dpos+3])&0xff) << 0);

          int order = valid.get_order(key);

          if ( order != 0 )
          {
            if ( !matches.Add(wrd,order) )
            {
              return false;  // Enough words found...
            }
          }

          dpos += 4;
        }  while ( key >= 0);
      }

      return true;
    }


    /**
     * Search position used by eat_string. With cinfixes 0, pos is an automaton entry index;
     * otherwise pos is the data offset of the next infix char, pos_end the offset just past that
     * infix, cinfixes the terminal state's value count and inf_idx the value being read.
     */
    public static class TriePosition
    {
      public int pos;
      public int pos_end;
      public short inf_idx;
      public short cinfixes;


      public TriePosition( int pos, int pos_end, short cinfixes, short inf_idx )
      {
        this.pos = pos;
        this.pos_end = pos_end;
        this.cinfixes = cinfixes;
        this.inf_idx = inf_idx;
      }
    }

}

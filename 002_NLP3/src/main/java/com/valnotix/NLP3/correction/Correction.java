/*
 * Generates spelling-correction candidates and wildcard matches against a dictionary. Use loads
 * the locale's phoneme classes for each correction level and builds each level into a trie of
 * states. GetAlternatives splits a word greedily into the longest known phonemes and gives, per
 * position, the class of interchangeable phonemes. Correct passes that pattern to the dictionary
 * for the plain word and then for each deletion, transposition, insertion and substitution of it.
 * FindMatches compiles a pattern with asterisk and question operators into a DeltaMoves automaton.
 * Use must run before Correct, FindMatches and printTrace, and the work arrays are fields reused
 * by every call.
 */
package com.valnotix.NLP3.correction;

import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.ICorrection;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.interfaces.ILocale;

public class Correction implements ICorrection
{

    private ILocale locale;
    private char asterisk;
    private char question;

    /**
     * phonemata[level][class][phoneme] is a symbol string; phonemes in one class are the
     * alternatives that may replace each other.
     */
    private char[][][][] phonemata = new char[ILocale.NUM_OF_PHONEME_LEVELS][][][]; /* [rate][ph_class][ph_number][symbols] */
    /**
     * automata[level] is the trie built from phonemata[level], with state 0 as its root.
     */
    private state[][] automata = new state [ILocale.NUM_OF_PHONEME_LEVELS][ ]; /* [rate][state_number] */
    /**
     * sugs is the result of GetAlternatives, rebuilt and returned on each call; symbols and
     * first_symbols hold the one-character lists for positions that match no phoneme.
     */
    private char[][][] sugs;
    private char[][][] symbols, first_symbols;
    private DeltaMoves delta_moves;
    private int[] kmpNext;
    private char[] wrd_piece;
    private static final int INCREMENT_TRANS_FACTOR = 10;
    private static final int INCREMENT_AUTOM_FACTOR = 100;
    private static final int DEF_NUM_OF_TRANSITIONS = 10;
    private static final int MAX_NUM_OF_PHONEME_LISTS = 10;
    /**
     * A transition int holds the target state from bit 16 up and the symbol in the low bits, read
     * back with & 0x7fff.
     */
    private static final int POS_OF_STATE_IN_TRANSITION = 16;
    private static final int MAX_NUM_OF_CHARS = 255;
    private char[] word = new char[MAX_NUM_OF_CHARS + 1];
    private char[] temp_word = new char[MAX_NUM_OF_CHARS + 1];
    private int[] word_phonemes = new int[MAX_NUM_OF_CHARS + 1];

    /* Automaton state */
    private class  state
    {
        int[] transitions;
        int num_of_symbols;
        /**
         * alternatives and phoneme stay -1 except on a state that ends a phoneme, where they give
         * its class and its index within that class.
         */
        int alternatives;
        int phoneme;

        state()
        {
            transitions = new int[DEF_NUM_OF_TRANSITIONS];
            num_of_symbols = 0;
            alternatives = -1;
            phoneme = -1;
        }

        state(int num)
        {
            transitions = new int[num];
            num_of_symbols = 0;
            alternatives = -1;
            phoneme = -1;
        }
    }

    public Correction()
    {
        sugs = new char[MAX_NUM_OF_CHARS][ MAX_NUM_OF_PHONEME_LISTS ][ ];
        symbols = new char[MAX_NUM_OF_CHARS][1][1];
        first_symbols = new char[1][2][1];
        kmpNext = new int[MAX_NUM_OF_CHARS];
        wrd_piece = new char[MAX_NUM_OF_CHARS];
        delta_moves = new DeltaMoves( INCREMENT_AUTOM_FACTOR );
    }

    /**
     * Inserts each phoneme string into the trie: it follows existing transitions from the root for
     * as long as the prefix matches, then appends one new state per remaining symbol. auto_size is
     * the highest state number in use. The array grows by INCREMENT_AUTOM_FACTOR when auto_size
     * reaches its length, and a state's transition list grows by INCREMENT_TRANS_FACTOR. The
     * caller must keep the returned array, which may be a new one.
     */
    private state[] init_automaton(state[] automaton, char[][][]phonemes)
    {
        int i, j, k, l, cs, ocs, sym, auto_size = 0;
        for (i = 0; i < phonemes.length; i++) {
            for(j = 0; j < phonemes[i].length; j++) {
                k = 0;
                cs = 0;
                // With no states beyond the root yet, there is nothing to follow.
                if (cs < auto_size) {
                    for (; k < phonemes[i][j].length; k++)
                    {
                        sym = (phonemes[i][j][k]);
                        ocs = cs;
                        for(l = 0; l < automaton[cs].num_of_symbols; l++) {
                            if(((automaton[cs].transitions[l] & 0x7fff)) == sym) {
                                cs = automaton[cs].transitions[l] >>> POS_OF_STATE_IN_TRANSITION;
                                break;
                            }
                        }
                        // No transition on this symbol: k stays on it, and the loop below adds
                        // states from here onward.
                        if(ocs == cs) {
                            break;
                        }
                    }
                }
                for(; k != phonemes[i][j].length; k++) {
                    auto_size++;
                    if (automaton.length == auto_size) {
                        int idx;
                        state[] tmp_states = new state[auto_size + INCREMENT_AUTOM_FACTOR];
                        for (idx = automaton.length - 1; idx >= 0; --idx) {
                            tmp_states[idx] = automaton[idx];
                        }

                        automaton = tmp_states;
                        System.gc();
                    }
                    if ( automaton[cs].num_of_symbols == ( automaton[cs].transitions).length) {
                        int idx;
                        int[] tmp_trans = new int[automaton[cs].num_of_symbols +
                        INCREMENT_TRANS_FACTOR];
                        for (idx = automaton[cs].num_of_symbols - 1; idx >= 0; --idx) {
                            tmp_trans[idx] = (automaton[cs].transitions)[idx];
                        }
                        (automaton[cs]).transitions = tmp_trans;
                    }
                    (automaton[cs]).transitions[(automaton[cs]).num_of_symbols++] =
                    (auto_size << POS_OF_STATE_IN_TRANSITION) | phonemes[i][j][k];
                    cs = auto_size;
                    automaton[cs] = new state();
                }
                // A phoneme listed twice is reported, and the later class and index overwrite the
                // earlier ones.
                if ( (automaton[cs]).alternatives != -1) {
                    System.out.println("Phoneme <"+new String(phonemes[i][j])+
                                        "> already presented.");
                }
                (automaton[cs]).alternatives = i;
                (automaton[cs]).phoneme = j;
            }
        }
        return automaton;
    }

    public void Use(ILocale locale) throws Exception
    {
        int i, j, k, auto_size;

        this.locale = locale;
        asterisk = locale.GetAsteriskOperator();
        question = locale.GetQuestionOperator();

        for (i = 0; i <ILocale.NUM_OF_PHONEME_LEVELS; i++) {
            phonemata[i] = locale.GetPhonemeClasses(i);

            if(phonemata[i] != null) {
                // Sizes the state array from the total symbol count, since each symbol adds at
                // most one state; init_automaton enlarges it when needed.
                for (j = 0, auto_size = 0; j < phonemata[i].length; j++) {
                    for (k = 0; k < phonemata[i][j].length; k++) {
                        auto_size += phonemata[i][j][k].length;
                    }
                }
                automata[i] = new state[auto_size];
                (automata[i][0]) = new state(60);
                automata[i] = init_automaton(automata[i], phonemata[i]);
            }else{
                // Levels for which the locale gives no classes keep no automaton, and
                // GetAlternatives returns null for them.
                automata[i] = null;
            }
        }
    }

    public ILocale GetLocale()
    {
        return this.locale;
    }

    /*
     * Splits the word into phonemes of the given method's automaton and
     * returns, for each position, the list of alternative phonemes.
     */
    protected char[][][] GetAlternatives(int method, char[] word)
    {
        int cph, cs, cp, j, lfp, os, sp, lfl, lfh;
        state[] automaton;
        char[][][] phonemes;
        int num_of_symbols;

        // Example: if no phoneme matches in "ab", the result is {a, A} for position 0 (the char
        // and its other case), then {b} for position 1, then a list holding '\0'; word_phonemes
        // gets 0 for such positions.
        cph = 0;
        lfl = 0;
        lfh = 0;
        automaton = (automata[method]);
        phonemes = (phonemata[method]);
        if (automaton == null || phonemes == null) {
            return null;
        }
        /*
         *  Now we parse a word in the set of automaton.
         *  While applying rules of local grammar to the word, we take into
         *  account that the 'word' is build of symbols from the locale
         *  character sets.
         */
        for (cp = 0, num_of_symbols = 0; word[cp] != '\0'; cp++) {
            // From the root, follows transitions on successive chars. lfp, lfl and lfh record the
            // last char that completed a phoneme, so the longest phoneme starting at sp wins.
            cs = 0;
            sp = cp;
            lfl = -1; // last found alternative's rule
            lfp = -1; // last found alternative's position
            while( (automaton[cs]).num_of_symbols > 0 ) { // until state contains 0 outputs
                os = cs;
                /*
                 *  For current letter of the word we search an outgoing arc of
                 *  the current state. Only first one is used.
                 */
                for(j = 0; j < automaton[cs].num_of_symbols; j++) {
                    if( (automaton[cs].transitions[j] & 0x7fff) == word[cp]) {
                        cs = automaton[cs].transitions[j] >>> POS_OF_STATE_IN_TRANSITION;
                        if (automaton[cs].alternatives != -1) {
                            lfp = cp;
                            lfl = automaton[cs].alternatives;
                            lfh = automaton[cs].phoneme;
                        }
                        cp = cp + 1;
                        break;
                    }
                }
                if(os == cs) { // No outputs were found
                    break;
                }
            }
            // After a walk, cp is one past the last char consumed. It moves back to the last char
            // of the longest phoneme, or to sp when none completed, and the for loop's cp++ steps
            // past it. With phonemes "s" and "sch" on "sck", the walk reaches 'c', fails on 'k',
            // and cp returns to the 's'.
            if (cs != 0) { // 0 is start position
                if(lfp != -1) {
                    if(lfp != cp) {
                        cp = lfp; // set pointer to last found alternative
                    }
                }else{
                    cp = sp; // set pointer to first unknown letter
                }
            }
            if (lfl == -1) { // no alternative are found
                // A position outside every phoneme gets its own one-symbol list; each such
                // position takes a fresh slot of symbols, so earlier entries of sugs are not
                // overwritten.
                sugs[cph] = cph==0 ? first_symbols[0] : symbols[num_of_symbols];
                word_phonemes[cph] = 0; // no phoneme in this case
                /*
                 *  Here we belive that in general case the character set
                 *  can't be in lower or upper case, i.e. it is possible
                 *  to receive such Character for which upper() and lower()
                 *  will return the same Character. So if Character is uppercase,
                 *  the first alternative will be set to lowercase else will be
                 *  set to uppercase instead.
                 */
                if(cph == 0) {
                    first_symbols[0][0][0] = word[cp];
                    first_symbols[0][1][0] = locale.IsUpper(word[cp]) ? 
                        locale.toLowerCase(word[cp]) : locale.toUpperCase(word[cp]);
                }else{
                    symbols[num_of_symbols++][0][0] = word[cp];
                }
                cph = cph + 1;
            }else{ // alternative is found
                // The whole class is offered, and word_phonemes records which member of it the
                // word actually contains.
                sugs[cph] = phonemes[lfl];
                word_phonemes[cph] = lfh;
                cph = cph + 1;
            }
        }
        // sugs ends with a one-symbol list holding '\0' after the last position.
        symbols[num_of_symbols][0][0] = '\0';
        sugs[cph] = symbols[num_of_symbols];

        return sugs;
    }

    /**
     * Prints the same longest-phoneme segmentation that GetAlternatives computes, with segments
     * separated by ", ". A level without an automaton falls back to the nearest lower level that
     * has one.
     */
    public void printTrace(int method, char[] word) throws Exception
    {
        int cp, cs, lfp, os, i, j, sp;
        char[] phoneme = new char[32];
        state[] automaton;

        if(method < 0 || method > ADVANCED_CORRECTION) {
            throw new Exception("Illegal correction method!");
        }

        automaton = automata[method];
        while(method >= 0 && automaton==null) {
            automaton = automata[--method];
        }

        for(cp = 0; word[cp] != '\0'; cp++) {
            cs =0;
            sp = cp;
            lfp= -1;
            while ((automaton[cs]).num_of_symbols > 0) {
                os = cs;
                for (j = 0; j < automaton[cs].num_of_symbols; ++j) {
                    if( (automaton[cs].transitions[j] & 0x7fff) == word[cp]) {
                        cs = automaton[cs].transitions[j] >>> POS_OF_STATE_IN_TRANSITION;
                        if (automaton[cs].alternatives != -1) {
                            lfp = cp;
                        }
                        cp++;
                        break;
                    }
                }
                if(os == cs) {
                    break;
                }
            }
            if (cs != 0) {
                if (lfp != -1) {
                    if (lfp != cp) {
                        cp = lfp;
                    }
                }else{
                    cp = sp;
                }
            }

            // Copies the segment sp..cp inclusive; cp already points at its last char.
            for(i = sp; i <= cp; i++) {
                phoneme[i-sp] = word[i];
            }
            phoneme[cp-sp+1]='\0';
            System.out.print(new String(phoneme, 0, cp-sp+1) + (word[cp+1] == '\0' ? "" : ", "));
        }
    }

    /**
     * Normalises the input through the locale into word. Then, for each level from 0 up to method,
     * it asks the dictionary for alternatives of the word's phoneme pattern. Past the phonetic
     * level it also tries every single-char edit, with a higher distance for each kind of edit.
     * Returns the value of the last dictionary call made.
     */
    public int Correct(char[] inword, int start, int length, int type,
        int method, IDictionary dictionary, IAlternatives alts) throws Exception
    {
        int i, j, len, c, cur_method, calts = 0, distance = 0;
        char[][][] pattern;
        char[] alphabet, cword;

        if(method < 0 || method > ADVANCED_CORRECTION) {
            throw new Exception("Illegal correction method!");
        }

        len = locale.normalize(inword, start, length, word);
        for (cur_method = 0; cur_method <= method; ++cur_method) {
            cword = temp_word;

            // distance gains one decimal digit per level, and each edit kind adds one. Levels 0, 1
            // and 2 with no edits between them give 0, 1 and 12. Four edit passes at level 2 leave
            // 16, so level 3 starts at 163.
            distance = distance*10 + cur_method;
            pattern = GetAlternatives(cur_method, word);

            // A level without an automaton is skipped but still leaves its digit in distance.
            if (pattern != null) {
                calts = dictionary.FindAlternatives(locale, pattern,
                    word, word_phonemes, type, distance, alts);

                // At surface level only the plain word's pattern is looked up.
                if (method == SURFACE_CORRECTION) {
                    return calts; // any correction not allowed
                }

                if (cur_method > PHONETIC_CORRECTION) {
                    if (method == PHONETIC_CORRECTION && cur_method > PHONETIC_CORRECTION) {
                        return calts; // double correction not allowed
                    }

                    // Deletion: cword is word without char i; the copy loop also moves the
                    // terminator down.
                    distance++;
                    for (i = 0; word[i] != '\0'; ++i) { // deletion
                        for (j = 0; j < i; ++j) {
                            cword[j] = word[j];
                        }
                        for(j = i; word[j] != '\0'; ++j){
                            cword[j] = word[j+1];
                        }
                        pattern = GetAlternatives(cur_method, cword);

                        // The dictionary receives the edited pattern together with the unedited
                        // word and the phoneme indexes just computed for cword.
                        calts = dictionary.FindAlternatives(locale, pattern,
                            word, word_phonemes, type, distance,alts);
                    }

                    distance++;
                    // Transposition: swaps each adjacent pair i, i + 1 and copies the rest with a
                    // new terminator.
                    for (i = 0; word[i+1] != '\0'; ++i) { // transpotition
                        for (j = 0; j < i; ++j) {
                            cword[j] = word[j];
                        }
                        cword[i] = word[i+1];
                        cword[i+1] = word[i];
                        for (j = i + 2; word[j] != '\0'; ++j) {
                            cword[j] = word[j];
                        }
                        cword[j] = '\0';
                        pattern = GetAlternatives(cur_method, cword);

                        calts = dictionary.FindAlternatives(locale, pattern,
                            word, word_phonemes, type, distance,alts);

                    }
                    // At the full level, the insertion and substitution passes are skipped when
                    // method is full, when the given length is under 5 and something was found, or
                    // when that length is 20 or more.
                    if (cur_method == FULL_CORRECTION) {
                        if (method == FULL_CORRECTION){
                            return calts;
                        }

                        if (length < 5 && calts > 0) {
                            return calts;
                        }

                        if (length >= 20) {
                            return calts;
                        }
                    }

                    distance++;
                    alphabet = locale.GetAlphabet();
                    // Insertion: every alphabet char at every position from 0 to len, where
                    // position len appends; len is the normalised length returned by normalize.
                    for (i = 0; i <= len; ++i) { // insertion
                        for (c = alphabet.length - 1; c >= 0; --c) {
                            for (j = 0; j < i; ++j) {
                                cword[j] = word[j];
                            }
                            cword[i] = alphabet[c];

                            for (j = i; word[j] != '\0'; ++j) {
                                cword[j+1] = word[j];
                            }
                            cword[j+1] = '\0';
                            pattern = GetAlternatives(cur_method, cword);

                            calts = dictionary.FindAlternatives(locale,
                                pattern, word, word_phonemes, type, distance, alts);
                        }
                    }

                    distance++;
                    // Substitution: replaces each char with every alphabet char, its own value
                    // included.
                    for (i = 0; word[i] != '\0'; ++i) { // substitution
                        for (c = alphabet.length - 1; c >= 0; --c) {
                            for (j = 0; j < i; ++j) {
                                cword[j] = word[j];
                            }

                            cword[i] = alphabet[c];
                            for (j = i + 1; word[j] != '\0'; ++j) {
                                cword[j] = word[j];
                            }
                            cword[j] = '\0';
                            pattern = GetAlternatives(cur_method, cword);

                            calts = dictionary.FindAlternatives(locale,
                                pattern, word, word_phonemes, type, distance, alts);
                        }
                    }

                    // Stops after the first edit level when simple correction was asked for or the
                    // last lookup returned more than 0; otherwise the next level runs.
                    if (method == SIMPLE_CORRECTION || calts > 0) {
                        break; // double correction not requested
                    }
                }
            }
        }

        return calts;
    }

    /**
     * Fills kmpNext[0..m] with the Knuth-Morris-Pratt fallback table for x, treating the question
     * operator as equal to any char. After a mismatch at i, matching can resume at kmpNext[i], and
     * -1 means start over. x[m] is read, so x must be terminated.
     */
    private void preKmp(char[]x, int m, int[] kmpNext)
    {
        int i = 0, j = kmpNext[0] = -1;
        while(i < m) {
            while( j > -1 && x[i] != question && x[j] != question && x[i] != x[j] )
                j = kmpNext[j];
            i++;
            j++;
            // Taking kmpNext[j] when x[i] equals x[j] skips a fallback that would fail again on
            // the same char.
            if( x[i] == x[j] || x[i] == question || x[j] == question){
                kmpNext[i] = kmpNext[j];
            } else {
                kmpNext[i] = j;
            }
        }
    }

    /**
     * Compiles the pattern into delta_moves, with one state per literal or question char numbered
     * from 1, then passes the last state number to the dictionary. Before any asterisk, a mismatch
     * leads to state 0, the value DeltaMoves returns for a missing transition. After an asterisk,
     * a mismatch returns to the asterisk's state pap, with KMP fallbacks to resume a partial
     * match. For "ab*c": 1-a->2, 2-b->3, 3 loops back to itself, 3-c->4, and cs ends as 4.
     */
    public int FindMatches(char[] reg_expr, IDictionary dictionary,
        IAlternatives matches) throws Exception
    {
        int i, j, k, cp = 0, cs = 1, pap = -1;
        DeltaMoves delta_moves = this.delta_moves;
        char[] characters = locale.GetCharacterSet();
        char[] wpiece = wrd_piece;
        int[] kmpNext = this.kmpNext;

        // Init empties every state's transitions, so the previous pattern's automaton is
        // discarded.
        delta_moves.Init();
        while (reg_expr[cp] != '\0') {

            for(i = cp; reg_expr[i] != '\0' && reg_expr[i] != asterisk; i++){
                wpiece[i-cp] = reg_expr[i];
            }
            if (i > cp) {
                wpiece[i-cp] = '\0';
                preKmp(wpiece, i-cp, kmpNext);
                for (j = 0; wpiece[j] != '\0'; j++) {
                    // A question char advances on every character of the set, index 0 included.
                    if ( wpiece[j] == question ) {
                        for (k = 0; k < characters.length; k++) {
                            delta_moves.PutTransition(cs, characters[k], cs+1);
                        }
                    }else{
                        // Literal: the set's characters from index 1 on are first sent to the
                        // fallback state. The literal's own forward transition and any KMP
                        // resumptions then overwrite their entries, since PutTransition replaces
                        // an existing symbol.
                        for (k = 1; k < characters.length; k++) {
                            delta_moves.PutTransition(cs, characters[k],
                                (pap == -1) ? 0 : pap);
                        }

                        delta_moves.PutTransition(cs, wpiece[j], cs+1);
                        if (pap != -1) {
                            // Walks the fallback chain from j: a char that would continue an
                            // earlier partial match of length kmpNext[k] leads to that match's
                            // next state, counted from pap.
                            for (k = j; k != -1; k = kmpNext[k]) {
                                if (kmpNext[k] != -1) {
                                    delta_moves.PutTransition(cs,
                                        wpiece[kmpNext[k]], pap + kmpNext[k]+1);
                                }
                            }
                        }
                    }
                    cs++;
                }
                cp = i;
            }else if (reg_expr[i] == asterisk) {
                for(k=1; k < characters.length; k++) {
                    delta_moves.PutTransition(cs, characters[k], cs);
                }
                cp++;
                pap = cs;
            }
        }
        return dictionary.FindMatches(delta_moves, cs, matches);
    }

}

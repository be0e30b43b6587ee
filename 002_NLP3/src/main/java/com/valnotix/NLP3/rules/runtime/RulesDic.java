/*
 * Loads a compiled rule set from a binary stream on top of a compressed trie, then serves the rule
 * engine at run time. It finds rules whose sequence of predicate ids matches a run of predicate
 * sets, works out which predicates a span satisfies, and writes rule head feature values onto
 * reduced spans. It also calls external functions that SetMethod binds by reflection. LoadData
 * reads the trie first and then the type, feature, function, predicate and rule tables, in that
 * order. FindRules walks the trie depth first through eat_pred, using inherited scratch arrays and
 * position storage, so calls on one instance must not overlap.
 */
package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analyzer.grammateer.RPSet;
import com.valnotix.NLP3.correction.Alternatives;
import com.valnotix.NLP3.dictionary.trie.CompressedTRIE;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IValidID;
import com.valnotix.NLP3.rules.Reduction;
import com.valnotix.NLP3.rules.runtime.types.RObjectInfo;
import com.valnotix.NLP3.rules.runtime.types.RTypeInfo;
import com.valnotix.NLP3.rules.runtime.values.RSet;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.rules.runtime.values.RVariable;
import com.valnotix.NLP3.rules.runtime.values.functions.RFFeatureCall;
import com.valnotix.NLP3.rules.runtime.values.functions.RFRuleCall;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Vector;

public class RulesDic extends CompressedTRIE implements IRuntime
{
/**
 * Holds the stored count plus one, so that predicate ids run from 1 and id 0 is reserved; a stored
 * 40 gives 41.
 */
protected int			NUM_PREDICATES = 0;
/**
 * FindRules subtracts the match length from this to rank alternatives, and the dumper sizes its
 * buffer from it.
 */
protected int			MAX_DEPTH = 0;
protected String		name = null;
protected RTypeInfo[]	type_infos = null;
protected RFeature[]	features = null;
protected RFunction[]	functions = null;
protected RPredicate[]	predicates = null;
protected RRule[]		rules = null;
/**
 * Maps module names to class names; SetMethod uses it when the raw module name is not a loadable
 * class.
 */
protected Map<String, Object>		env = null;

public RulesDic( Map<String, Object> env ) throws Exception
	{
	this.env = env;
	}

public RulesDic( Map<String, Object> env, String path ) throws Exception
	{
	this.env = env;
	try ( FileInputStream is = new FileInputStream( path ) )
		{
		if ( is == null )
			throw new Exception( "Cannot create input stream for: " + path );
		LoadData( is );
		}
	}

@Override
public final void LoadData( InputStream is ) throws Exception
	{
	// The trie comes first in the stream, so it must be read before the rule tables that follow
	// it.
	super.LoadData( is );

	NUM_PREDICATES = FileUtils.read_short( is ) + 1;
	MAX_DEPTH = FileUtils.read_short( is );
	name = FileUtils.read_name( is );
	// Each table is preceded by a short count of its entries.
	short n = FileUtils.read_short( is );
	type_infos = new RTypeInfo[n];
	for ( int i = 0 ; i < n ; i++ )
		type_infos[i] = RTypeInfo.ReadTypeInfo( is, this );

	n = FileUtils.read_short( is );
	features = new RFeature[n];
	for ( int i = 0 ; i < n ; i++ )
		features[i] = RFeature.ReadFeature( is, this );

	n = FileUtils.read_short( is );
	functions = new RFunction[n];
	for ( int i = 0 ; i < n ; i++ )
		functions[i] = RFunction.ReadFunction( is, this );

	n = FileUtils.read_short( is );
	// One extra slot makes ids 1-based and leaves index 0 null, so stored ids index the array
	// directly.
	predicates = new RPredicate[n + 1];
	for ( int i = 1 ; i <= n ; i++ )
		predicates[i] = RPredicate.ReadPredicate( is, this );

	n = FileUtils.read_short( is );
	// Same 1-based layout as predicates, so NumOfRules reports one more than the stored count (10
	// rules give 11).
	rules = new RRule[n + 1];
	for ( int i = 1 ; i <= n ; i++ )
		rules[i] = RRule.ReadRule( is, this );
	}

public String Name()
{
return name;
}

/**
 * Each stack frame records a level (which predicate set, counted from offset), the next predicate
 * id to try within that set, the current trie positions and the match length. Each visit tries one
 * id, records terminal matches, and pushes a frame for the next set; the method returns the number
 * of alternatives collected.
 */
public int FindRules( Vector<RPSet> predsets, int offset, int length,
					  IAlternatives alts ) throws Exception
	{
	char[]	word		= temp_str2;
	int[][] states		= temp_states;
	int[]	in_state	= temp_state;		// Input positions
	int[]	out_state	= temp_state2;		// Output positions
	int[]	cstates		= temp_cstates;		// Number of positions for word length
	int[]	levels		= temp_levels;		// Levels for states
	int[]	idxs		= temp_idxs;
	int[]	rlens		= temp_wlens;
	int		sp			= 0, wlen, level, idx, i, ctrans;
	int[]	state		= states[0];
	short[]	pattern;

	// A full collector ends the search at once, before pstorage is cleared.
	if ( alts.Full() )
		return alts.Count();

	// Clearing pstorage invalidates position handles left from earlier calls; the root is then
	// stored as the only position of frame 0.
	pstorage.Clear();
	int pos = start_state & 0x00ffffff;
	levels[0] = 0;
	idxs[0] = 0;
	rlens[0] = 0;
	state[0] = pstorage.New( new TriePosition(pos, 0, (short)0, (short)0) );
	cstates[0] = 1;
	while ( sp >= 0 )
		{
		level = levels[sp];
		// The post-increment makes the next visit to this frame try the following predicate id.
		idx = idxs[sp]++;
		state = states[sp];
		wlen = rlens[sp];
		// Input is exhausted once level + offset reaches length; with offset 2 and length 5,
		// levels 0 to 2 are searched.
		if ( level + offset >= length )
			{
			sp--;
			continue;
			}
		pattern = predsets.get( level + offset).toShortArray();
		// Every id of this predicate set has been tried, so the frame is popped.
		if ( idx == pattern.length )
			{
			sp--;
			continue;
			}
		// Copy the current positions into the input array
		for ( i = 0 ; i < cstates[sp]; i++ )
			in_state[i] = state[i];
		ctrans = ( cstates[sp] == 0 ) ? -1 : eat_pred( in_state, cstates[sp],
					pattern[idx], out_state );
		if ( ctrans != -1 )
			{
			TriePosition po;
			// The match is built one predicate id per level, stored as chars.
			word[wlen++] = (char)pattern[idx];
			for ( int j = 0 ; j < ctrans ; j++ )
				{
				po = pstorage.getState( out_state[j] );
				// A position is a complete match either at the end of an infix run or at a plain
				// trie position on a terminal edge.
				if ( ( po.cinfixes > 0 && po.pos == po.pos_end )
						|| ( po.cinfixes == 0 && isTermEdge( po.pos ) ) )
					{
					word[wlen] = 0;
					pstorage.getWord( out_state[j], word );
					// The rank MAX_DEPTH - wlen favours shorter matches; a refused Add stops the
					// whole search.
					if ( wlen >= 1 ) // MIN_WORD_LEN
						if ( alts.Add( word, MAX_DEPTH - wlen ) == false )
							return alts.Count();
					}
				}
			// The new frame starts at the first id of the next set and keeps the current match
			// length.
			sp++;
			levels[sp] = level + 1;
			for ( i = 0 ; i < ctrans ; i++ )
				states[sp][i] = out_state[i];
			cstates[sp] = ctrans;
			idxs[sp] = 0;
			rlens[sp] = wlen;
			}
		}
	return alts.Count();
	}

/**
 * Advances every input position by the symbol w and writes handles to the reachable positions into
 * out_state. Plain trie positions (cinfixes 0) scan an edge list; positions inside an infix
 * compare the next two-byte symbol.
 */
private int eat_pred( int[] in_state, int cin, short w, int[] out_state )
		throws Exception
	{
	int		ne;
	char	sym;
	int		e, pos, npos, cvals, inf_len, end_pos, key;
	int		cout = 0;

	for ( int j = 0 ; j < cin ; j++ )
		{
		TriePosition tpos = pstorage.getState( in_state[j] );
		if ( tpos == null )
			throw new Exception( "Error in automaton file." );
		pos = tpos.pos;

		if ( tpos.cinfixes == 0 )
			{
			if ( pos > aut_size )
				throw new Exception( "Error in automaton file." );

			// Flag 0x10000000 marks a node with a data block: its low 24 bits point into data,
			// which holds a value count byte, an infix length in symbols, and then big-endian
			// two-byte symbols.
			if ( ( automat[pos] & 0x10000000 ) != 0 )
				{
				npos = ( automat[pos] >> 0 ) & 0x00ffffff;
				cvals = (int)( data[npos++] & 0xff );
				inf_len = (int)( data[npos++] );
				end_pos = npos + 2 * inf_len;
				/* Length of infix greater than zero */
				if ( inf_len != 0 )
					{
					sym = (char)( ( ( data[npos] & 0xff ) << 8 ) | ( data[npos + 1] & 0xff ) );
					// A match on the first infix symbol moves inside the infix, carrying cvals as
					// the infix count and index 0.
					if ( sym == w )
						out_state[cout++] = pstorage.New( new TriePosition(
								npos + 2, end_pos, (short)cvals, (short)0 ), in_state[j], sym );
					npos += inf_len * 2;
					}
				/* Unpack the values */
				do
					{
					// The value list holds 4-byte big-endian keys ending at the first key that is
					// not positive; it is only skipped here.
					key = ( (int)( data[npos] & 0xff ) << 24 ) |
							( (int)( data[npos + 1] & 0xff ) << 16 ) |
							( (int)( data[npos + 2] & 0xff ) << 8 ) |
							( (int)( data[npos + 3] & 0xff ) << 0 );
					npos += 4;
					}
				while ( key > 0 );

				// Flag 0x08000000 means no ordinary edges follow, so this position yields at most
				// the infix match.
				if ( ( automat[pos] & 0x08000000 ) != 0 )
					continue;
				pos++;
				}

			// The edge list ends at symbol 0 or at an edge flagged 0x04000000; each edge labelled
			// w yields its 24-bit target.
			while ( true )
				{
				e = automat[pos];
				sym = autosyms[pos];
				if ( sym == 0 )
					break;
				if ( sym == w )
					{
					/* Short position has value */
					ne = ( e >> 0 ) & 0x00ffffff;
					out_state[cout++] = pstorage.New( new TriePosition( ne, 0,
							(short)0, (short)0 ), in_state[j], sym );
					}
				if ( ( e & 0x04000000 ) != 0 )
					break;
				pos++;
				}
			}
		else
			{
			// Inside an infix that has symbols left, only the next symbol can match, and a match
			// advances two bytes.
			int dpos = tpos.pos, pos_end = tpos.pos_end;
			if ( dpos != pos_end )
				{
				sym = (char)( ( ( data[dpos] & 0xff ) << 8 ) | ( data[dpos + 1] & 0xff ) );
				if ( sym == w )
					out_state[cout++] = pstorage.New( new TriePosition( dpos + 2,
							pos_end, tpos.cinfixes, tpos.inf_idx ), in_state[j], sym );
				}
			else
				{
				// At the end of an infix with more to follow, the method skips its keys, reads the
				// next infix and tries its first symbol, raising inf_idx by one.
				if ( tpos.inf_idx < tpos.cinfixes - 1 )
					{
					/* New infix on the way */
					npos = tpos.pos_end;
					/* Unpack the values: */
					do
						{
						key = ( (int)( data[npos] & 0xff ) << 24 ) |
								( (int)( data[npos + 1] & 0xff ) << 16 ) |
								( (int)( data[npos + 2] & 0xff ) << 8 ) |
								( (int)( data[npos + 3] & 0xff ) << 0 );
						npos += 4;
						}
					while ( key > 0 );

					/* new infix */
					inf_len = (int)( data[npos++] );
					end_pos = npos + 2 * inf_len;
					/* Length of infix greater than zero */
					if ( inf_len != 0 )
						{
						sym = (char)( ( ( data[npos] & 0xff ) << 8 ) | ( data[npos + 1] & 0xff ) );
						if ( sym == w )
							out_state[cout++] = pstorage.New( new TriePosition(
									npos + 2, end_pos, tpos.cinfixes, (short)( tpos.inf_idx + 1 ) ), in_state[j], sym );
						npos += inf_len * 2;
						}
					}
				}
			}
		}
	// Returning -1 on no output gives FindRules a single sentinel to test.
	return ( cout == 0 ) ? -1 : cout;
	}

public void ComputeMatchedPredicates( TextSpan span, RSet preds )
	{
	// Starts with every predicate set, drops reserved id 0, then lets each feature unset
	// predicates against the span.
	preds.Set();
	preds.Clear( new int[]
		{
			0
		} );

	for ( int i = 0 ; i < features.length ; i++ )
		features[i].UnsetPredicates( preds, span );
	}

public void InitRuleEvaluation( int rid )
	{
	rules[rid].ClearVariables();
	}

public boolean IsReducable( TextSpan span, int rid, int pid ) throws Exception
	{
	RPredicate pred = predicates[pid];
	RRule rule = rules[rid];

	return pred.IsConformantWith( span, rule );
	}

/**
 * Resolves each head value and stores it on the reduced span under the feature name. Feature calls
 * are evaluated against the rule and rule calls against the reduction. Variables come from the
 * rule's bindings, which InitRuleEvaluation clears. Any other value is stored as it is.
 */
public void ReduceRuleHead( RReduction reduction )
	{
	RRule rule = rules[reduction.rid];
	RRule.FeatureValue[] head = rule.Head();
	for ( int i = 0 ; i < head.length ; i++ )
		{
		String name = features[head[i].fid].name;

		RValue res, value = head[i].value;

		if ( value instanceof RFFeatureCall )
			{
			RFFeatureCall fn = (RFFeatureCall)value;

			res = fn.Call( rule );
			}
		else
		if ( value instanceof RFRuleCall )
			{
			RFRuleCall fn = (RFRuleCall)value;

			res = fn.Call( reduction );
			}
		else
		if ( value instanceof RVariable )
			{
			RVariable var = (RVariable)value;
			res = rule.variables[var.VID()].value;
			}
		else
			res = value;

		reduction.rspan.PutProperty( name, res );
		}
	// Rule 12 with a null comment gives "(12) ".
	String rule_txt =
			"(" + rule.rid + ") " + ( rule.comment != null ? rule.comment : "" );

	reduction.rspan.PutProperty( "RULE", rule_txt );
	}

public int FindRules( String comment, RSet rset )
	{
	int count = 0;
	// Starts at 1 to skip the empty slot; a null comment never matches.
	for(int	i = 1; i < rules.length; i++)
		if(rules[i].comment != null && rules[i].comment.equals(comment))
			{
			rset.Set(new int[]{rules[i].rid} );
			count++;
			}
	return count;
	}

public void DumpRule( int rid )
	{
	DumpIndexPredicates dumper = new DumpIndexPredicates();

	dumper.ShowIndexPredicates( rid );
	}

/**
 * Inner class, so it reads MAX_DEPTH from the enclosing dictionary; the buffer holds one extra
 * char for the terminating zero.
 */
class DumpIndexPredicates
{
char[]					alt_body;
protected IAlternatives	alternatives;
private ValidID		validator;

DumpIndexPredicates()
	{
	alt_body = new char[MAX_DEPTH + 1];
	alternatives = new Alternatives( 4096 );
	}

private class ValidID implements IValidID
{
protected int	id;

public ValidID( int id )
	{
	this.id = id;
	}

protected int set_id( int id )
	{
	int prv_id = this.id;

	this.id = id;
	return prv_id;
	}

/**
 * Clears the sign bit and compares the upper 16 bits with id: with id 3, key 0x00030007 returns
 * itself; with id 4 it returns 0.
 */
public int get_order( int rid )
	{
	rid &= 0x7fffffff;
	return ( id == ( rid >> 16 ) ) ? rid : 0;
	}
}

/**
 * Collects the stored words whose keys belong to the given rule id and prints each as
 * space-separated integers, one per line; exceptions are printed rather than thrown.
 */
public void ShowIndexPredicates( int id )
	{
	try
		{
		int wlen;
		alternatives.Clear( null, 0, 0, null );
		// The validator is created once and then reused with its id swapped.
		if ( validator == null )
			validator = new ValidID( id );
		else
			validator.set_id( id );
		GetWords( validator, alternatives );
		for ( int i = 0 ; i < alternatives.Count() ; i++ )
			{
			alternatives.Get( i, alt_body );
			wlen = CharUtils.wcslen( alt_body );
			for ( int j = 0 ; j < wlen ; j++ )
				System.out.print( (int)alt_body[j] + " " );
			System.out.println();
			}
		}
	catch ( Exception ex )
		{
		ex.printStackTrace( System.out );
		}
	}
}

public RTypeInfo GetTypeInfo( int tid )
	{
	return type_infos[tid];
	}

public int NumOfPredicates()
	{
	return NUM_PREDICATES;
	}

public int NumOfRules()
	{
	return rules.length;
	}

public int MaxRuleDepth()
	{
	return MAX_DEPTH;
	}

public RFeature GetFeature( int fid )
	{
	return features[fid];
	}

/**
 * Arguments are this runtime, the span and then vargs, the 'p' layout SetMethod checks; the method
 * is invoked with a null receiver, and failures are printed and rethrown.
 */
public RValue CallPredicateFunction( int fnid, TextSpan span, RValue[] vargs ) throws Exception
	{
	Object[] args = new Object[( vargs != null ) ? vargs.length + 2 : 2];
	Method method = functions[fnid].Method();
	RValue ret = null;
	args[0] = this;
	args[1] = span;
	if ( vargs != null )
		for ( int i = 0 ; i < vargs.length ; i++ )
			args[i + 2] = vargs[i];
	try
		{
		if ( method == null )
			throw new Exception(
					"Missing method for function <" + functions[fnid] + ">" );

		ret = (RValue)functions[fnid].Method().invoke( null, args );
		}
	catch ( Exception ex )
		{
		System.out.println( ex );
		ex.printStackTrace();
		throw ex;
		}
	return ret;
	}

public RValue CallRuleFunction( int fnid, Reduction redctn, RValue[] vargs )
	{
	return null;
	}

/**
 * Arguments are this runtime and then vargs, invoked on obj (the 'o' layout); failures are printed
 * and swallowed, giving null.
 */
public RValue CallObjectFunction( int fnid, RValue obj, RValue[] vargs )
	{
	Object ret = null;
	Object[] args = new Object[( vargs != null ) ? vargs.length + 1 : 1];

	args[0] = this;
	if ( vargs != null )
		for ( int i = 0 ; i < vargs.length ; i++ )
			args[i + 1] = vargs[i];
	try
		{
		ret = functions[fnid].Method().invoke( obj, args );
		}
	catch ( Exception ex )
		{
		System.out.println( ex );
		ex.printStackTrace();
		}
	return ( ret == null ) ? null : (RValue)ret;
	}

public RValue CallFeatureFunction( int fnid, RValue[] args )
	{
	return null;
	}

public boolean AreCompatibleTypes( int tid, Class cls )
	{
	boolean ret = false;
	// An object type info accepts any class; otherwise the class must be the exact class, not a
	// subclass.
	if ( type_infos[tid] instanceof RObjectInfo || cls == type_infos[tid].Class() )
		ret = true;
	else
		System.out.println( "!!!!!!!!!!!!! INCOMPATIBLE TYPES !!!!!!!!!!!!!!!!!" );
	return ret;
	}

/**
 * Resolves module first as a class name, then through env, and binds the first public method of
 * that name whose parameters fit function.signature.
 */
public void SetMethod( RFunction function ) throws Exception
	{
	String module = function.module;
	Class cls = null;
	//--- Try directly, then in environment
	try {
		cls = Class.forName(module);
		}
	catch(ClassNotFoundException e) { cls = null; }
	if ( cls == null)
		{
		module = (String)env.get(module);
		if(module == null) throw new Exception("Module: " + function.module + " cannot be found.");
		}
	cls = Class.forName( module );
	if ( cls == null ) throw new Exception("Module: " + module + " cannot be found.");
	
	Method[] methods = cls.getMethods();
	Method method = null;
	for ( int i = 0 ; i < methods.length && method == null ; i++ )
		{
		if ( function.name.equals( methods[i].getName() ) )
			{
			Type[] targs;
			targs = methods[i].getGenericParameterTypes();
			// break match abandons only this candidate: method stays null, so the loop goes on to
			// the next method.
			match:
			switch ( function.signature )
				{
				// 'f': parameters correspond one to one with the declared argument types.
				case 'f':
					if ( targs.length != function.args.length )
						continue;
					for ( int j = 0 ; j < targs.length ; j++ )
						if ( AreCompatibleTypes( function.args[j],
								(Class)targs[j] ) == false )
							break match;
					method = methods[i];
					break;

				// 'o': IRuntime comes first, then the declared arguments.
				case 'o':
					if ( targs.length != function.args.length + 1 ||
							targs[0] != IRuntime.class )
						continue;
					for ( int j = 1 ; j < targs.length ; j++ )
						if ( AreCompatibleTypes( function.args[j - 1],
								(Class)targs[j] ) == false )
							break match;
					method = methods[i];
					break;

				// 'p': IRuntime and TextSpan come first, then the declared arguments.
				case 'p':
					if ( targs.length != function.args.length + 2 ||
							targs[0] != IRuntime.class ||
							targs[1] != TextSpan.class )
						continue;
					for ( int j = 2 ; j < targs.length ; j++ )
						if ( AreCompatibleTypes( function.args[j - 2],
								(Class)targs[j] ) == false )
							break match;
					method = methods[i];
					break;

				// 'r': a single RReduction parameter.
				case 'r':
					if ( targs.length != 1 ||
							RReduction.class != targs[0] )
						continue;
					method = methods[i];
					break;

				// Any other signature never binds, so the lookup ends in the exception below.
				default:
					break;
				}
			}
		}
	if ( method == null )
		throw new Exception( "Unable to find method: " + function.name );
	function.method = method;
	}
}

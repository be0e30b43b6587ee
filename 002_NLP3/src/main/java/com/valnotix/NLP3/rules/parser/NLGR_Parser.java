/*
 * Turns a rule-grammar source into a symbol table and an NFA, using ANTLR 2's LLkParser base with
 * three tokens of lookahead. grammar() walks the sections in a fixed order: options fill goptions,
 * type and feature definitions and function declarations are registered in symbols, and each rule
 * becomes a Rule plus a chain of NFA nodes built through nfa_creator. The methods share state
 * through fields: rule() sets current_rule and its body uses it to create variables,
 * reduced_parsing_state marks the part of a body between the context markers, and cidx numbers
 * anonymous set and value types. Semantic actions run only when inputState.guessing is zero, so
 * trial matches change nothing, and semantic problems are reported while parsing continues. After
 * grammar() returns, NFA(), Options() and Name() expose the results.
 */
package com.valnotix.NLP3.rules.parser;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import com.valnotix.NLP3.rules.Feature;
import com.valnotix.NLP3.rules.NFA.End;
import com.valnotix.NLP3.rules.NFA.NFA;
import com.valnotix.NLP3.rules.NFA.NfaCreator;
import com.valnotix.NLP3.rules.NFA.Node;
import com.valnotix.NLP3.rules.NFA.Start;
import com.valnotix.NLP3.rules.NameValue;
import com.valnotix.NLP3.rules.Predicate;
import com.valnotix.NLP3.rules.Rule;
import com.valnotix.NLP3.rules.Symbols;
import com.valnotix.NLP3.rules.functions.FeatureFunction;
import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.functions.ObjectFunction;
import com.valnotix.NLP3.rules.functions.PredicateFunction;
import com.valnotix.NLP3.rules.functions.RuleFunction;
import com.valnotix.NLP3.rules.operators.Comparator;
import com.valnotix.NLP3.rules.operators.Equal;
import com.valnotix.NLP3.rules.operators.NotEqual;
import com.valnotix.NLP3.rules.operators.Or;
import com.valnotix.NLP3.rules.types.ISet;
import com.valnotix.NLP3.rules.types.NumberType;
import com.valnotix.NLP3.rules.types.SetType;
import com.valnotix.NLP3.rules.types.TextType;
import com.valnotix.NLP3.rules.types.Type;
import com.valnotix.NLP3.rules.types.ValueType;
import com.valnotix.NLP3.rules.values.ExprValue;
import com.valnotix.NLP3.rules.values.Expression;
import com.valnotix.NLP3.rules.values.Numeral;
import com.valnotix.NLP3.rules.values.Set;
import com.valnotix.NLP3.rules.values.Sitem;
import com.valnotix.NLP3.rules.values.Text;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.Variable;
import com.valnotix.NLP3.rules.values.VariableValue;
import com.valnotix.NLP3.rules.values.functions.FeatureFunctionValue;
import com.valnotix.NLP3.rules.values.functions.ObjectFunctionValue;
import com.valnotix.NLP3.rules.values.functions.PredicateFunctionValue;
import com.valnotix.NLP3.rules.values.functions.RuleFunctionValue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Recursive-descent parser in which each public method matches one construct of the grammar and
 * returns what it built, with every action guarded so that a trial match made under a syntactic
 * predicate leaves the symbol table and NFA unchanged.
 */
public class NLGR_Parser extends antlr.LLkParser       implements NLGR_ParserTokenTypes
 {

  /**
   * Each anonymous set or value type takes the current count and then increments it, so the first
   * such type is named Symbols.unamed followed by 0 and the next by 1; anonymous text and number
   * types use fixed letter suffixes instead.
   */
  protected int cidx = 0;  // ...to construct the alias names of anonymous types. 
  /**
   * Set only by identity(); it stays empty otherwise and is what Name() returns.
   */
  protected String name = "";
  /**
   * Holds false for the part of a body before LCONTEXT and after RCONTEXT, and true only while the
   * part between them is parsed; body() switches it and every Sequence call made by group() and
   * members() receives it.
   */
  protected boolean reduced_parsing_state = false;// ...helps to achive CS!

  /**
   * Declarations must reach this table before the rules that use them, because lookups made while
   * parsing rules only find what earlier sections added.
   */
  protected Symbols symbols = new Symbols(); // ...symbols table.
  /**
   * Maps option name to option value with the first and last character of the literal removed; a
   * later option with the same name replaces the earlier one.
   */
  protected HashMap<String,String> goptions  = new HashMap<String,String>();
  /**
   * Field initialisers run in textual order, so symbols and goptions already exist when they are
   * handed to the NfaCreator here.
   */
  protected NfaCreator nfa_creator = new NfaCreator(symbols,goptions);
  /**
   * Set by rule() at the start of each rule and read by body(), value() and simple_value() to
   * create the end node and the rule's variables; after parsing it still refers to the last rule.
   */
  protected Rule current_rule = null;


  /** Return the newly created NFA DS. */
  public NFA       NFA(){
    // Meaningful only after grammar() has run, because the NFA is assembled rule by rule while the
    // rules section is parsed.
    return nfa_creator.NFA();
  }

  public String    Name(){
    return name;
  }

  /**
   * Returns the field itself, so a caller sees and can change the same map the parser filled.
   */
  public HashMap<String,String> Options(){
    return goptions;
  }

/**
 * k is the number of lookahead tokens; the public constructors fix it at 3, and the deepest tests
 * below look at LA(2).
 */
protected NLGR_Parser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  // tokenNames lets error messages print the symbolic name of a token type instead of its number.
  tokenNames = _tokenNames;
}

public NLGR_Parser(TokenBuffer tokenBuf) {
  this(tokenBuf,3);
}

protected NLGR_Parser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public NLGR_Parser(TokenStream lexer) {
  this(lexer,3);
}

/**
 * Builds a parser over an existing shared input state, so it reads from the same token position as
 * the parser that owns that state.
 */
public NLGR_Parser(ParserSharedInputState state) {
  super(state,3);
  tokenNames = _tokenNames;
}

	/**
	 * Entry point: sections must come in the order options, types, features, functions, rules,
	 * where options, types and functions may be left out and features and rules are required; if
	 * the first token starts none of them, the exception is reported here and no section is
	 * parsed.
	 */
	public final void grammar() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			
			// Options are optional, but the token after them must start the types or features
			// section, otherwise NoViableAltException is thrown.
			switch ( LA(1)) {
			case OPTIONS:
			{
				goptions();
				break;
			}
			case TYPES:
			case FEATURES:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			// Types are optional as well; when they are left out the features section must start
			// next.
			switch ( LA(1)) {
			case TYPES:
			{
				types();
				break;
			}
			case FEATURES:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			// features() matches its own keyword, so a missing features section is reported and
			// recovered inside that method rather than here.
			features();
			{
			// Functions are optional; without them the rules section must follow directly.
			switch ( LA(1)) {
			case FUNCTIONS:
			{
				functions();
				break;
			}
			case RULES:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			rules();
		}
		catch (RecognitionException ex) {
			// While guessing, the error must propagate so the syntactic predicate that started the
			// guess can rewind; otherwise it is reported and tokens are skipped until one in the
			// stop set, letting parsing go on. Every method below ends with this same pattern.
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_0);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Matches the options keyword and a colon, then zero or more option() entries; there is no
	 * closing token, so the loop ends at the first token outside _tokenSet_1.
	 */
	public final void goptions() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			match(OPTIONS);
			match(COLON);
			{
			_loop5:
			do {
				if ((_tokenSet_1.member(LA(1)))) {
					option();
				}
				else {
					break _loop5;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_2);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Matches the types keyword and a colon followed by at least one typedef; _cnt9 counts the
	 * definitions so an empty section throws instead of just ending the loop.
	 */
	public final void types() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			match(TYPES);
			match(COLON);
			{ // ( ... )+
			int _cnt9=0;
			_loop9:
			do {
				if ((LA(1)==ID)) {
					typedef();
				}
				else {
					if ( _cnt9>=1 ) { break _loop9; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt9++;
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_3);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Same shape as types(): at least one feature_def() is required, and all features must be
	 * defined here because feature() only looks names up in symbols.
	 */
	public final void features() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			match(FEATURES);
			match(COLON);
			{ // ( ... )+
			int _cnt18=0;
			_loop18:
			do {
				if ((LA(1)==ID)) {
					feature_def();
				}
				else {
					if ( _cnt18>=1 ) { break _loop18; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt18++;
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_4);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Parses external function declarations: each gives the function identifier, its module,
	 * either a file literal or the internal keyword, and a kind keyword that decides which
	 * Function subclass is built; the result is then registered in symbols.
	 */
	public final void functions() throws RecognitionException, TokenStreamException {
		
		Token  fid = null;
		Token  mod = null;
		Token  file = null;
		
		Function function = null;
		// Declared outside the loop and reset at each entry, so an internal function gets no file.
		String file_nm = null;
		
		
		try {      // for error handling
			match(FUNCTIONS);
			match(COLON);
			{ // ( ... )+
			int _cnt33=0;
			_loop33:
			do {
				if ((LA(1)==ID)) {
					file_nm = null;
					// fid and mod are kept as tokens so their text can name the function once the
					// kind is known, further down.
					fid = LT(1);
					match(ID);
					match(IN);
					match(MODULE);
					mod = LT(1);
					match(ID);
					match(OF);
					match(FILE);
					{
					switch ( LA(1)) {
					case STRING_LIT:
					{
						file = LT(1);
						match(STRING_LIT);
						if ( inputState.guessing==0 ) {
							// The literal text is stored as the token gives it; unlike option(),
							// no characters are trimmed.
							file_nm = file.getText();
						}
						break;
					}
					case INTERNAL:
					{
						match(INTERNAL);
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					match(IS);
					{
					// The kind keyword is only looked at here; each *_function method matches it
					// itself.
					switch ( LA(1)) {
					case PREDICATE:
					{
						function=predicate_function(fid.getText(),mod.getText());
						break;
					}
					case RULE:
					{
						function=rule_function(fid.getText(),mod.getText());
						break;
					}
					case FEATURE:
					{
						function=feature_function(fid.getText(),mod.getText());
						break;
					}
					case OBJECT:
					{
						function=object_function(fid.getText(),mod.getText());
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					match(SEMI);
					if ( inputState.guessing==0 ) {
						
									// Registration waits until the closing semicolon has matched;
									// a function whose signature failed inside its own method is
									// still registered, because those methods recover and return
									// the object they built first.
									if (function!=null){
										if (file_nm!=null) function.File(file_nm);
										symbols.AddFunction(function);
									}							
						
					}
				}
				else {
					if ( _cnt33>=1 ) { break _loop33; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt33++;
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_5);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Requires at least one rule, each starting with a block comment or an opening bracket, and
	 * then end of input.
	 */
	public final void rules() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			match(RULES);
			match(COLON);
			{ // ( ... )+
			int _cnt40=0;
			_loop40:
			do {
				if ((LA(1)==ML_COMMENT||LA(1)==LBRACK)) {
					rule();
				}
				else {
					if ( _cnt40>=1 ) { break _loop40; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt40++;
			} while (true);
			}
			// End of file must follow the last rule, so any trailing token that cannot start a
			// rule is a syntax error.
			match(Token.EOF_TYPE);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_0);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Parses one entry of the form option name, EQ, string literal, semicolon.
	 */
	public final void option() throws RecognitionException, TokenStreamException {
		
		Token  value = null;
		String name = ""; // default
		
		
		try {      // for error handling
			name=option_name();
			match(EQ);
			value = LT(1);
			match(STRING_LIT);
			match(SEMI);
			if ( inputState.guessing==0 ) {
				
							// substring(1, length-1) drops the first and last character, e.g. a
							// five-character token with abc between its delimiters stores abc.
							goptions.put(name, value.getText().substring(1,value.getText().length()-1));
						
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_6);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Accepts any of the four option keywords or an identifier and returns the token's text as the
	 * key; after a recovered error it returns the empty string.
	 */
	public final String  option_name() throws RecognitionException, TokenStreamException {
		String name;
		
		Token  grmr = null;
		Token  dpth = null;
		Token  usd = null;
		Token  drvd = null;
		Token  id = null;
		name = "";
		
		try {      // for error handling
			switch ( LA(1)) {
			case GRAMMAR:
			{
				grmr = LT(1);
				match(GRAMMAR);
				if ( inputState.guessing==0 ) {
					name = grmr.getText();
				}
				break;
			}
			case MAXDEPTH:
			{
				dpth = LT(1);
				match(MAXDEPTH);
				if ( inputState.guessing==0 ) {
					name = dpth.getText();
				}
				break;
			}
			case USEDFOR:
			{
				usd = LT(1);
				match(USEDFOR);
				if ( inputState.guessing==0 ) {
					name = usd.getText();
				}
				break;
			}
			case DRIVEDBY:
			{
				drvd = LT(1);
				match(DRIVEDBY);
				if ( inputState.guessing==0 ) {
					name = drvd.getText();
				}
				break;
			}
			case ID:
			{
				id = LT(1);
				match(ID);
				if ( inputState.guessing==0 ) {
					name = id.getText();
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_7);
			} else {
			  throw ex;
			}
		}
		return name;
	}
	
	/**
	 * Matches the grammar keyword, an identifier and a semicolon, and stores the identifier's text
	 * in name.
	 */
	public final void identity() throws RecognitionException, TokenStreamException {
		
		Token  id = null;
		
		try {      // for error handling
			match(GRAMMAR);
			id = LT(1);
			match(ID);
			match(SEMI);
			if ( inputState.guessing==0 ) {
				name=id.getText();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_0);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * The identifier is passed to type() as the name, so whatever type() builds or aliases is
	 * registered under it.
	 */
	public final void typedef() throws RecognitionException, TokenStreamException {
		
		Token  tid = null;
		
		try {      // for error handling
			tid = LT(1);
			match(ID);
			match(IS);
			type(tid.getText());
			match(SEMI);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_8);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Resolves or creates the type at the lookahead; a null name marks an inline, anonymous type
	 * and is replaced by Symbols.unamed plus a suffix. Text and number types are looked up first
	 * and reused, so every anonymous text type is one shared object; set and value types are
	 * always new; an identifier refers to an existing type. Returns null for an unknown identifier
	 * or after a recovered error.
	 */
	public final Type  type(String name) throws RecognitionException, TokenStreamException {
		Type type;
		
		Token  id = null;
		type=null;
		boolean isUnamed = false; // ...true for anonymous definitions.
		
		if (name==null) {
		  name=Symbols.unamed;
		  isUnamed=true;
		}
		
		try {      // for error handling
			switch ( LA(1)) {
			case TEXT:
			{
				match(TEXT);
				if ( inputState.guessing==0 ) {
					
									if (isUnamed) name+='t';  // ...t for text.
									type=symbols.Type(name);
									if (type==null){			// ...create new if not existing.
										type=new TextType(name);									
										symbols.AddType(type);
									}
								
				}
				break;
			}
			case NUMBER:
			{
				match(NUMBER);
				if ( inputState.guessing==0 ) {
					
									// As with text, looking up by name first means a second number
									// definition under the same name yields the object created
									// first.
									if (isUnamed) name+='n';  // ...n for number.
									type=symbols.Type(name);
									if (type==null){			// ...create new if not existing.
										type=new NumberType(name);									
										symbols.AddType(type);
									}
								
				}
				break;
			}
			case SET:
			case VALUE:
			{
				{
				switch ( LA(1)) {
				case SET:
				{
					match(SET);
					if ( inputState.guessing==0 ) {
						
										// The counter keeps anonymous set types apart, since each
										// may list different members; e.g. two inline set types in
										// a row get the suffixes 0 and 1.
										if (isUnamed) name+=cidx++;  // ...+# for set.
										type= new SetType(name);
										symbols.AddType(type);
									
					}
					break;
				}
				case VALUE:
				{
					match(VALUE);
					if ( inputState.guessing==0 ) {
						
										if (isUnamed) name+=cidx++;  // ...+# for value set.
										type= new ValueType(name);
										symbols.AddType(type);
									
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				match(OF);
				// Members are added to the type just created; while guessing, type is still null
				// and elements() likewise only touches it outside guessing.
				elements(type);
				break;
			}
			case OBJECT:
			{
				match(OBJECT);
				if ( inputState.guessing==0 ) {
					
								   // This branch looks up the fixed Symbols.tobject entry and
								   // returns it as it is, without creating or registering anything
								   // under name.
								   type=symbols.Type(Symbols.tobject);
								
				}
				break;
			}
			case ID:
			{
				id = LT(1);
				match(ID);
				if ( inputState.guessing==0 ) {
					
									// For a named definition the referenced type is wrapped by
									// MakeAlias and registered under the new name; for an
									// anonymous use the referenced type itself is returned and no
									// new entry is made.
									type=symbols.Type(id.getText());
									if (type==null){   // ...unknown type.
										// Reported rather than thrown, so parsing continues and
										// the caller receives null.
										reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Type <"+id.getText()+"> is unknown.");
									}else if (!isUnamed){
										type=type.MakeAlias(name);					
										symbols.AddType(type);
									}
								
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_9);
			} else {
			  throw ex;
			}
		}
		return type;
	}
	
	/**
	 * Fills a set or value type from either a parenthesised list of identifiers or a class named
	 * by a string literal.
	 */
	public final void elements(
		Type type
	) throws RecognitionException, TokenStreamException {
		
		Token  id = null;
		Token  id2 = null;
		Token  str = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LPAREN:
			{
				match(LPAREN);
				id = LT(1);
				match(ID);
				if ( inputState.guessing==0 ) {
					
									if (! (type instanceof ISet))
										reportError("Only <value> or <set> types can contain members.");		
									((ISet)type).AddMember(id.getText());
							  
				}
				{
				_loop56:
				do {
					if ((LA(1)==COMMA)) {
						match(COMMA);
						id2 = LT(1);
						match(ID);
						if ( inputState.guessing==0 ) {
							((ISet)type).AddMember(id2.getText());
						}
					}
					else {
						break _loop56;
					}
					
				} while (true);
				}
				match(RPAREN);
				break;
			}
			case EXTERNAL:
			{
				match(EXTERNAL);
				str = LT(1);
				match(STRING_LIT);
				if ( inputState.guessing==0 ) {
					
								  // The literal, trimmed of its first and last character, is
								  // loaded as a class whose public static String[] field named
								  // names supplies the members, read until the first zero-length
								  // entry; any reflection or indexing exception is reported with
								  // the literal's position instead of being thrown.
								  try{ // create the list of values
									  String cnm=str.getText().substring(1,str.getText().length()-1);
									  Class  cls=Class.forName(cnm);
									  Field  fld=cls.getField("names");
									  String[] names=((String[]) fld.get(null));
									  for (int i=0; names[i].length()>0; i++){
										  ((ISet)type).AddMember(names[i]);
									  }
								  }catch(Exception ex){
									  reportError("Line: "+str.getLine()+", Column: "+(str.getColumn()+1)+"\r\n\t"+"  Problem retrieving names for external source <"+str.getText()+">. Error: "+ex);
								  }
								 
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_9);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Parses an identifier, an optional final marker and a type, then registers a Feature of that
	 * type; type(null) allows an inline anonymous type such as a set with listed members.
	 */
	public final void feature_def() throws RecognitionException, TokenStreamException {
		
		Token  id1 = null;
		boolean isFinal=false;
		Type tp=null;
		
		try {      // for error handling
			id1 = LT(1);
			match(ID);
			{
			switch ( LA(1)) {
			case IS:
			{
				break;
			}
			case AS:
			{
				match(AS);
				match(FINAL);
				if ( inputState.guessing==0 ) {
					// The final marker only sets the flag; predicate() later refuses final
					// features outside a rule head.
					isFinal=true;
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(IS);
			tp=type(null);
			match(SEMI);
			if ( inputState.guessing==0 ) {
				
							Feature feature=new Feature(id1.getText(),tp);
							feature.IsFinal(isFinal);
							// A feature of an unknown type (reported by type()) is not registered,
							// so its uses are reported as unknown features.
							if (tp!=null) symbols.AddFeature(feature);
						
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_10);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Each of the four kind-specific methods builds its Function before the try block, so even
	 * after a recovered error in the signature it returns an object, which functions() then
	 * registers.
	 */
	public final FeatureFunction  feature_function(String name,String module) throws RecognitionException, TokenStreamException {
		FeatureFunction function;
		
		
		function= new FeatureFunction(name,module);
		
		
		try {      // for error handling
			match(FEATURE);
			match(OF);
			function_signature(function);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_11);
			} else {
			  throw ex;
			}
		}
		return function;
	}
	
	/**
	 * Same shape as feature_function(), but matches the predicate keyword and builds a
	 * PredicateFunction.
	 */
	public final PredicateFunction  predicate_function(String name,String module) throws RecognitionException, TokenStreamException {
		PredicateFunction function;
		
		
		function=new PredicateFunction(name,module);
		
		try {      // for error handling
			match(PREDICATE);
			match(OF);
			function_signature(function);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_11);
			} else {
			  throw ex;
			}
		}
		return function;
	}
	
	/**
	 * Same shape as feature_function(), but matches the rule keyword and builds a RuleFunction.
	 */
	public final RuleFunction  rule_function(String name,String module) throws RecognitionException, TokenStreamException {
		RuleFunction function;
		
		
		function= new RuleFunction(name,module);
		
		
		try {      // for error handling
			match(RULE);
			match(OF);
			function_signature(function);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_11);
			} else {
			  throw ex;
			}
		}
		return function;
	}
	
	/**
	 * Same shape as feature_function(), but matches the object keyword and builds an
	 * ObjectFunction.
	 */
	public final ObjectFunction  object_function(String name,String module) throws RecognitionException, TokenStreamException {
		ObjectFunction function;
		
		
		function= new ObjectFunction(name,module);
		
		
		try {      // for error handling
			match(OBJECT);
			match(OF);
			function_signature(function);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_11);
			} else {
			  throw ex;
			}
		}
		return function;
	}
	
	/**
	 * Parses a parenthesised, possibly empty list of argument types followed by AS and a result
	 * type. An argument whose type is unknown is reported and left out, so the stored list can be
	 * shorter than the written one.
	 */
	public final void function_signature(
		Function function
	) throws RecognitionException, TokenStreamException {
		
		Token  lpar = null;
		
		LinkedList<Type> arguments = new LinkedList<Type>();
		Type type = null;
		
		
		try {      // for error handling
			lpar = LT(1);
			match(LPAREN);
			{
			switch ( LA(1)) {
			case NUMBER:
			case TEXT:
			case SET:
			case VALUE:
			case OBJECT:
			case ID:
			{
				// Each argument is parsed as an anonymous type, so an inline set or value type
				// here creates a new type with the next cidx suffix.
				type=type(null);
				if ( inputState.guessing==0 ) {
					
									if (type==null){
										reportError("Line: "+lpar.getLine()+", Column: "+(lpar.getColumn()+1)+"\r\n\t"+"  Problem in function definition. <"+lpar.getText()+"> is not a type.");
									} else {
										arguments.add(type);
									}
								
				}
				{
				_loop76:
				do {
					if ((LA(1)==COMMA)) {
						match(COMMA);
						type=type(null);
						if ( inputState.guessing==0 ) {
							
											if (type==null){
												reportError("Line: "+lpar.getLine()+", Column: "+(lpar.getColumn()+1)+"\r\n\t"+"  Problem in function definition. Type not found.");
											} else {
												arguments.add(type);
											}
										
						}
					}
					else {
						break _loop76;
					}
					
				} while (true);
				}
				break;
			}
			case RPAREN:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(RPAREN);
			match(AS);
			// The result type after AS is parsed the same way, also as an anonymous type.
			type=type(null);
			if ( inputState.guessing==0 ) {
				
							if (type==null){
								reportError("Line: "+lpar.getLine()+", Column: "+(lpar.getColumn()+1)+"\r\n\t"+"  Problem in function definition. Type not found.");
							}
						
							// Arguments and result type are stored even after a reported error, so
							// a null result type can reach the Function.
							function.CopyArguments(arguments);
							function.Type(type);
						
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_11);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Each rule gets a fresh Rule from symbols and a Start node keyed by its RID before any token
	 * is matched, so body() and the variable-creating methods below work on the right
	 * current_rule.
	 */
	public final void rule() throws RecognitionException, TokenStreamException {
		
		Token  arr = null;
		
		current_rule= symbols.NewRule();  // ...starts a new rule!
		String comment = "";
		Predicate head = null;
		Start  start = nfa_creator.StartRule(current_rule.RID());
		
		
		try {      // for error handling
			switch ( LA(1)) {
			case ML_COMMENT:
			{
				// Optional leading block comments become the rule's comment text; without them
				// comment stays empty.
				comment=comment();
				break;
			}
			case LBRACK:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			// The head is parsed with isHead true, which allows final features and feature or rule
			// functions but rejects NEQ and expressions.
			head=head();
			arr = LT(1);
			match(ARROW);
			if ( inputState.guessing==0 ) {
				
							// Head and comment are attached only once the arrow has matched; the
							// start node takes the arrow's position.
							current_rule.Head(head);
							current_rule.Comment(comment);
							start.Line(arr.getLine());
							start.Column(arr.getColumn());
						
			}
			// body() receives start as the first node and builds the rule's NFA path from it.
			body(start);
			if ( inputState.guessing==0 ) {
				
								// Validation runs after the body, when every variable of head and
								// body has gone through NewVariable; an exception is printed and
								// reported so parsing moves on to the next rule.
								try{
									current_rule.ValidateVariables();  // detect use of undeclared variables.
								} catch(Exception ex) {
									ex.printStackTrace(); //quarantine errors.
									reportError("Line: "+arr.getLine()+", Column: "+(arr.getColumn()+1)+"\r\n\t"+"  Variables usage cannot be validated in the rule.");
								}
							
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_12);
			} else {
			  throw ex;
			}
		}
	}
	
	/**
	 * Concatenates the text of one or more consecutive block comments with no separator between
	 * them.
	 */
	public final String  comment() throws RecognitionException, TokenStreamException {
		String comment;
		
		Token  ctxt = null;
		comment="";
		
		try {      // for error handling
			{ // ( ... )+
			int _cnt87=0;
			_loop87:
			do {
				if ((LA(1)==ML_COMMENT)) {
					ctxt = LT(1);
					match(ML_COMMENT);
					if ( inputState.guessing==0 ) {
						comment+=ctxt.getText();
					}
				}
				else {
					if ( _cnt87>=1 ) { break _loop87; } else {throw new NoViableAltException(LT(1), getFilename());}
				}
				
				_cnt87++;
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_13);
			} else {
			  throw ex;
			}
		}
		return comment;
	}
	
	/**
	 * predicate(true) handles its own errors outside guessing, so its result normally replaces the
	 * preset empty predicate.
	 */
	public final Predicate  head() throws RecognitionException, TokenStreamException {
		Predicate predicate;
		
		predicate= new Predicate(false);
		
		try {      // for error handling
			predicate=predicate(true);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_14);
			} else {
			  throw ex;
			}
		}
		return predicate;
	}
	
	/**
	 * Parses an optional left part, LCONTEXT, a required middle part, RCONTEXT, an optional right
	 * part and a semicolon into a chain of NFA nodes starting at start; each groupseq() continues
	 * from the node the previous one returned, and the final node is linked to the end node at the
	 * semicolon.
	 */
	public final End  body(
		Start start
	) throws RecognitionException, TokenStreamException {
		End end;
		
		Token  lcntx = null;
		Token  rcntx = null;
		Token  semi = null;
		
		// The end node is made from current_rule before any token is matched, so it exists and is
		// returned even if the body fails.
		end = nfa_creator.EndRule(current_rule);
		Predicate coreference = null;
		Node node = start; // ...lets start in grouping.
		
		
		try {      // for error handling
			if ( inputState.guessing==0 ) {
				// Cleared here so a flag left set when an earlier rule's body was abandoned
				// between the markers does not carry over into this rule's left part.
				reduced_parsing_state=false;
			}
			switch ( LA(1)) {
			case LCONTEXT:
			{
				break;
			}
			case LPAREN:
			case LBRACK:
			{
				node=groupseq(node);
				if ( inputState.guessing==0 ) {
					// Nodes of the left part get the arrow's position taken from start.
					node.Line(start.Line()); node.Column(start.Column());
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			lcntx = LT(1);
			match(LCONTEXT);
			if ( inputState.guessing==0 ) {
				// Only predicates between the context markers are built with the flag set.
				reduced_parsing_state=true;
			}
			// The middle part continues from the left part's last node, or from start when there
			// is no left part.
			node=groupseq(node);
			if ( inputState.guessing==0 ) {
				node.Line(lcntx.getLine()); node.Column(lcntx.getColumn());
			}
			rcntx = LT(1);
			match(RCONTEXT);
			if ( inputState.guessing==0 ) {
				reduced_parsing_state=false;
			}
			{
			switch ( LA(1)) {
			case LPAREN:
			case LBRACK:
			{
				node=groupseq(node);
				if ( inputState.guessing==0 ) {
					node.Line(rcntx.getLine()); node.Column(rcntx.getColumn());
				}
				break;
			}
			case SEMI:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			semi = LT(1);
			match(SEMI);
			if ( inputState.guessing==0 ) {
				
								end.Line(semi.getLine()); end.Column(semi.getColumn());
								// Links the last node of whichever part came last to the end node;
								// with no right part that is the middle part's last node.
								nfa_creator.EndRule(node,end);
							
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_12);
			} else {
			  throw ex;
			}
		}
		return end;
	}
	
	/**
	 * Parses a bracketed, possibly empty, comma-separated list of name/value pairs into a
	 * Predicate. Predicates of a body go through the symbol table; the head's predicate does not.
	 */
	public final Predicate  predicate(boolean isHead) throws RecognitionException, TokenStreamException {
		Predicate predicate;
		
		Token  lbr = null;
		Token  cm = null;
		
		predicate= new Predicate(!isHead);
		NameValue namval=null;
		
		
		try {      // for error handling
			lbr = LT(1);
			match(LBRACK);
			{
			switch ( LA(1)) {
			case ID:
			{
				{
				namval=namval(isHead);
				// namval() gives null after an error it has reported; nothing is added then.
				if ( inputState.guessing==0 && namval!=null ) {
					
						Feature feature=namval.Feature();				
			      // Final features may only be set in a rule head; after the report the pair is
			      // still added.
			      if (feature.IsFinal()&&!isHead)
			         reportError("Line: "+lbr.getLine()+", Column: "+(lbr.getColumn()+1)+"\r\n\t"+"  Final features cannot appear in the body of a rule. <"+feature.toString()+">");
					try{
						  predicate.AddNameValue(namval);
					 }catch(Exception ex){
						  ex.printStackTrace();
						reportError("Line: "+lbr.getLine()+", Column: "+(lbr.getColumn()+1)+"\r\n\t"+ex);
					 }
						
				}
				{
				_loop109:
				do {
					if ((LA(1)==COMMA)) {
						cm = LT(1);
						match(COMMA);
						namval=namval(isHead);
						if ( inputState.guessing==0 && namval!=null ) {
							
								Feature feature=namval.Feature();				
				            if (feature.IsFinal()&&!isHead)
				               reportError("Line: "+cm.getLine()+", Column: "+(cm.getColumn()+1)+"\r\n\t"+"  Final features cannot appear in the body of a rule. <"+feature.toString()+">");
				    			try{
									  predicate.AddNameValue(namval);
					    		 }catch(Exception ex){
							    	  ex.printStackTrace();
									// Exceptions from AddNameValue are reported at the opening
									// bracket, not at the comma before the pair.
									reportError("Line: "+lbr.getLine()+", Column: "+(lbr.getColumn()+1)+"\r\n\t"+ex);
							     }
								
						}
					}
					else {
						break _loop109;
					}
					
				} while (true);
				}
				}
				break;
			}
			case RBRACK:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(RBRACK);
			if ( inputState.guessing==0 ) {
				
					  if (!isHead)
							 try{ 
								 // The table may return a different Predicate object; the returned
								 // one replaces the local one so callers build nodes from it, and
								 // if the call throws the local predicate is kept.
								 predicate=symbols.AddPredicate(predicate); 
							 }catch(Exception ex){
								 ex.printStackTrace();
								 reportError("Line: "+lbr.getLine()+", Column: "+(lbr.getColumn()+1)+"\r\n\t"+ex);
							 }				
						
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_15);
			} else {
			  throw ex;
			}
		}
		return predicate;
	}
	
	/**
	 * Parses a feature, EQ or NEQ, and a value of that feature's type. Problems found after the
	 * feature is known are reported, but the NameValue is still built so the rule can be parsed to
	 * its end.
	 */
	public final NameValue  namval(boolean isHead) throws RecognitionException, TokenStreamException {
		NameValue namval;
		
		Token  eq = null;
		Token  neq = null;
		
		Comparator comp=null;
		int line=0;
		int clmn=0;
		namval=null;
		
		try {      // for error handling
			Feature feature=feature();
			// An unknown feature is reported by feature(); its value is skipped as after any
			// other error here, and no NameValue is returned.
			if (feature==null) { consumeUntil(_tokenSet_16); return namval; }
			{
			switch ( LA(1)) {
			case EQ:
			{
				eq = LT(1);
				match(EQ);
				if ( inputState.guessing==0 ) {
					comp=new Equal(); 
					// clmn is already one-based here; the messages below add one more to it.
					line=eq.getLine(); clmn=eq.getColumn()+1;
				}
				break;
			}
			case NEQ:
			{
				neq = LT(1);
				match(NEQ);
				if ( inputState.guessing==0 ) {
					comp=new NotEqual(); 
								line=neq.getLine(); clmn=neq.getColumn()+1;
								// Only assignment is allowed in a head; after the report Equal is
								// put in place so the pair can still be used.
								if (isHead) {
									reportError("Line: "+line+", Column: "+(clmn+1)+"\r\n\t"+"\tOnly assignment operator permitted in head. Problem in feature: "+feature.TheName());
											  comp=new Equal();
								}
							
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			// The expected type comes from the feature, so set items, functions and variables
			// inside the value are typed by it.
			Value value=value(feature.Type(),isHead);
			if ( inputState.guessing==0 ) {
				
								if (isHead && value instanceof ExprValue)    // in case of an expression!
									reportError("Line: "+line+", Column: "+(clmn+1)+"\r\n\t"+"\tExpressions in head of a clause are not permitted: "+feature.TheName());
								
							  if (! feature.Type().IsValidValue(value))
								reportError("Line: "+line+", Column: "+(clmn+1)+"\r\n\t"+"Name/Value ("+ feature+","+value+") incompatibility.");
										
							  namval=new NameValue(feature, comp, value);
							 
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_16);
			} else {
			  throw ex;
			}
		}
		return namval;
	}
	
	/**
	 * Threads nodes through comma-separated groups: each group starts from the node the previous
	 * one returned, so the result is the last node of the whole sequence.
	 */
	public final Node  groupseq(Node first) throws RecognitionException, TokenStreamException {
		Node node;
		
		node=first;
		
		try {      // for error handling
			node=group(node);
			{
			_loop116:
			do {
				if ((LA(1)==COMMA)) {
					match(COMMA);
					node=group(node);
				}
				else {
					break _loop116;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_17);
			} else {
			  throw ex;
			}
		}
		return node;
	}
	
	/**
	 * A parenthesised group of predicates must be followed by an iteration marker, because iter()
	 * is called for it in every case and reports a missing one; a single bracketed predicate takes
	 * one only when the lookahead shows one.
	 */
	public final Node  group(Node first) throws RecognitionException, TokenStreamException {
		Node node;
		
		Token  lpar = null;
		Predicate predicate=null;
		node=first;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LPAREN:
			{
				lpar = LT(1);
				match(LPAREN);
				node=members(node);
				match(RPAREN);
				// iter() gets both the node before the group and the group's last node, so the
				// repetition spans the whole group.
				node=iter(first,node);
				if ( inputState.guessing==0 ) {
					node.Line(lpar.getLine()); node.Column(lpar.getColumn());
				}
				break;
			}
			case LBRACK:
			{
				predicate=predicate(false);
				if ( inputState.guessing==0 ) {
					
							// Sequence appends a node for the predicate after first, told whether
							// parsing is between the context markers; the new node takes first's
							// position.
							node=nfa_creator.Sequence(first,predicate,reduced_parsing_state);
							node.Line(first.Line()); node.Column(first.Column());
						
				}
				{
				switch ( LA(1)) {
				case LCONTEXT:
				case RCONTEXT:
				case SEMI:
				case COMMA:
				{
					break;
				}
				case LBRACE:
				case STAR:
				case QMARK:
				case PLUS:
				{
					// Same call shape as for a parenthesised group, with the predicate's own node
					// as last.
					node=iter(first,node);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_18);
			} else {
			  throw ex;
			}
		}
		return node;
	}
	
	/**
	 * Chains one or more comma-separated predicates in order: the first hangs off first and takes
	 * its position, each later one hangs off the node just built and takes the comma's position.
	 */
	public final Node  members(Node first) throws RecognitionException, TokenStreamException {
		Node node;
		
		Token  cm = null;
		Predicate predicate;
		
		node=first;
		predicate=null;
		
		try {      // for error handling
			predicate=predicate(false);
			if ( inputState.guessing==0 ) {
				
							node=nfa_creator.Sequence(first,predicate,reduced_parsing_state);
							node.Line(first.Line()); node.Column(first.Column());
						
			}
			{
			_loop124:
			do {
				if ((LA(1)==COMMA)) {
					cm = LT(1);
					match(COMMA);
					predicate=predicate(false);
					if ( inputState.guessing==0 ) {
						
									node=nfa_creator.Sequence(node,predicate,reduced_parsing_state);
									node.Line(cm.getLine()); node.Column(cm.getColumn());
								
					}
				}
				else {
					break _loop124;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_19);
			} else {
			  throw ex;
			}
		}
		return node;
	}
	
	/**
	 * Makes the span from first to last repeat between a minimum and a maximum count: STAR gives 0
	 * to Integer.MAX_VALUE, QMARK 0 to 1, PLUS 1 to Integer.MAX_VALUE, and the brace form its two
	 * integers. Returns the node NfaCreator gives back, or last after a recovered error.
	 */
	public final Node  iter(
		Node first, Node last
	) throws RecognitionException, TokenStreamException {
		
		Token  dmin = null;
		Token  dmax = null;
		Node extlast=last;
		
		
		try {      // for error handling
			switch ( LA(1)) {
			case STAR:
			{
				match(STAR);
				if ( inputState.guessing==0 ) {
					extlast=nfa_creator.SetIteration(first,last,0,Integer.MAX_VALUE); 
				}
				break;
			}
			case QMARK:
			{
				match(QMARK);
				if ( inputState.guessing==0 ) {
					extlast=nfa_creator.SetIteration(first,last,0,1); 
				}
				break;
			}
			case PLUS:
			{
				match(PLUS);
				if ( inputState.guessing==0 ) {
					extlast=nfa_creator.SetIteration(first,last,1,Integer.MAX_VALUE); 
				}
				break;
			}
			case LBRACE:
			{
				match(LBRACE);
				dmin = LT(1);
				match(INT);
				match(COMMA);
				dmax = LT(1);
				match(INT);
				match(RBRACE);
				if ( inputState.guessing==0 ) {
					// E.g. a brace form holding 2 and 5 calls SetIteration(first,last,2,5);
					// Integer.valueOf throws NumberFormatException for digits beyond int range,
					// which is not a RecognitionException and so is not caught here.
					extlast=nfa_creator.SetIteration(first,last,Integer.valueOf(dmin.getText()),Integer.valueOf(dmax.getText())); 
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_18);
			} else {
			  throw ex;
			}
		}
		return extlast;
	}
	
	/**
	 * Looks up a feature name; an unknown name is reported and gives null, after which namval()
	 * skips the value.
	 */
	public final Feature  feature() throws RecognitionException, TokenStreamException {
		Feature feature;
		
		Token  id = null;
		
		feature=null;
		
		try {      // for error handling
			id = LT(1);
			match(ID);
			if ( inputState.guessing==0 ) {
				
					  feature=symbols.Feature(id.getText());
					  if (feature==null)
					    reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"\t<"+id.getText()+"> is not a feature name.");	
				 
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_20);
			} else {
			  throw ex;
			}
		}
		return feature;
	}
	
	/**
	 * Parses a value, optionally bound to a variable as VAR COLON value. The two-token trial match
	 * runs with guessing raised so no action fires, then rewinds to the mark before the real
	 * parse.
	 */
	public final Value  value(
		Type type, boolean inHead
	) throws RecognitionException, TokenStreamException {
		Value value;
		
		Token  vid = null;
		
		value=null;
		Expression expr=null;
		Variable var = null;
		
		
		try {      // for error handling
			boolean synPredMatched136 = false;
			if (((LA(1)==VAR) && (LA(2)==COLON))) {
				int _m136 = mark();
				synPredMatched136 = true;
				inputState.guessing++;
				try {
					{
					match(VAR);
					match(COLON);
					}
				}
				catch (RecognitionException pe) {
					synPredMatched136 = false;
				}
				rewind(_m136);
inputState.guessing--;
			}
			if ( synPredMatched136 ) {
				vid = LT(1);
				match(VAR);
				match(COLON);
				value=normal_value(type,inHead);
				if ( inputState.guessing==0 ) {
					
								 try {
									  // The variable takes the feature's type and the head flag
									  // and is attached to the value it is bound to; a failure is
									  // printed and reported at the variable's position.
									  var=current_rule.NewVariable(vid.getText(),type,inHead);
									  value.AddVariable(var);
								 } catch(Exception ex){
									  ex.printStackTrace();
									  reportError("Line: "+vid.getLine()+", Column: "+(vid.getColumn()+1)+"\r\n\t"+"\t"+ex);
								 }
					         	
				}
			}
			else if ((_tokenSet_21.member(LA(1))) && (_tokenSet_22.member(LA(2)))) {
				// Without a binding, the first and second lookahead tokens must both be in the
				// sets accepted for a plain value.
				value=normal_value(type,inHead);
			}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_16);
			} else {
			  throw ex;
			}
		}
		return value;
	}
	
	/**
	 * An opening parenthesis starts an alternative expression, which is wrapped in ExprValue;
	 * every other accepted token starts a simple value.
	 */
	public final Value  normal_value(
		Type type, boolean inHead
	) throws RecognitionException, TokenStreamException {
		Value value;
		
		
		value=null;
		Expression expr = null;
		
		
		try {      // for error handling
			switch ( LA(1)) {
			case LPAREN:
			{
				expr=expr_value(type,inHead);
				if ( inputState.guessing==0 ) {
					
									value= new ExprValue(expr);
								
				}
				break;
			}
			case LBRACK:
			case STRING_LIT:
			case ID:
			case INT:
			case VAR:
			{
				value=simple_value(type,inHead);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_16);
			} else {
			  throw ex;
			}
		}
		return value;
	}
	
	/**
	 * Parses one simple value against the expected type: a bracketed set of identifiers, a string,
	 * an integer, a variable, a function call or a single identifier item. Returns null when an
	 * action or a recovered error produced nothing.
	 */
	public final Value  simple_value(
		Type type,boolean inHead
	) throws RecognitionException, TokenStreamException {
		Value value;
		
		
		Token  id = null;
		Token  sid = null;
		Token  sval = null;
		Token  dval = null;
		Token  vid = null;
		Token  id1 = null;
		Token  id2 = null;
		
		value=null;
		TreeSet<Sitem> set =null;
		Function fun = null;         
		LinkedList<Value> valguments = null;
		Type [] darguments = null;
		int     idx = 0;
		
		Value argval = null;
		Type argtyp = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LBRACK:
			{
				match(LBRACK);
				id1 = LT(1);
				match(ID);
				if ( inputState.guessing==0 ) {
					
							   // TreeSet keeps the items ordered and drops items that compare
							   // equal, so an identifier listed twice is stored once.
							   set =new TreeSet<Sitem>();
							   set.add(new Sitem(id1.getText(),type));
							
				}
				{
				_loop149:
				do {
					if ((LA(1)==COMMA)) {
						match(COMMA);
						id2 = LT(1);
						match(ID);
						if ( inputState.guessing==0 ) {
							
									  set.add(new Sitem(id2.getText(),type));
									
						}
					}
					else {
						break _loop149;
					}
					
				} while (true);
				}
				match(RBRACK);
				if ( inputState.guessing==0 ) {
					
								 // The expected type is cast to SetType, so a bracketed list must
								 // be parsed against a set type.
								 value=new Set((SetType)type ,set);
							
				}
				break;
			}
			case STRING_LIT:
			{
				sval = LT(1);
				match(STRING_LIT);
				if ( inputState.guessing==0 ) {
					
					            // Unlike option(), the token text is not trimmed here.
					            value=new Text(sval.getText());
							
				}
				break;
			}
			case INT:
			{
				dval = LT(1);
				match(INT);
				if ( inputState.guessing==0 ) {
					
					         value=new Numeral(dval.getText());
							
				}
				break;
			}
			case VAR:
			{
				vid = LT(1);
				match(VAR);
				if ( inputState.guessing==0 ) {
					
								 try {
									  // A bare variable is created in the current rule with the
									  // expected type, wrapped in a VariableValue and attached to
									  // that value.
									  Variable var=current_rule.NewVariable(vid.getText(),type,inHead);
									  value=new VariableValue(var);
									  value.AddVariable(var);
								 } catch(Exception ex){
									  reportError("Line: "+vid.getLine()+", Column: "+(vid.getColumn()+1)+"\r\n\t"+"\t"+ex);
								 }
					         	
				}
				break;
			}
			default:
				boolean synPredMatched152 = false;
				// An identifier followed by LPAREN is a call; the trial match checks the same two
				// tokens and rewinds before the real parse.
				if (((LA(1)==ID) && (LA(2)==LPAREN))) {
					int _m152 = mark();
					synPredMatched152 = true;
					inputState.guessing++;
					try {
						{
						match(ID);
						match(LPAREN);
						}
					}
					catch (RecognitionException pe) {
						synPredMatched152 = false;
					}
					rewind(_m152);
inputState.guessing--;
				}
				if ( synPredMatched152 ) {
					id = LT(1);
					match(ID);
					match(LPAREN);
					if ( inputState.guessing==0 ) {
						
									fun=symbols.Function(id.getText());
									// SemanticException is a RecognitionException, so an unknown
									// function ends this value through the catch below, which
									// reports it and skips to a token in _tokenSet_23.
									if (fun==null) throw new antlr.SemanticException(id.getText()+" is not a function", getFilename(), id.getLine(), id.getColumn());
							   
										// Signature() decides where a call may appear: 'f' and 'r'
										// only in a head, 'o' and 'p' only in a body; a misplaced
										// call is reported and parsing continues.
										switch (fun.Signature()){
									  case 'f' :{
									    if (!inHead)
									    	reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Feature functions are permitted only in the head of a rule. Function: "+fun.TheName());
										break;
									  }case 'o' :{
									    if (inHead)
									    	reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Object functions are permitted only in the body of a rule. Function: "+fun.TheName());
										break;
									  }case 'p' :{
									    if (inHead)
									    	reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Predicate functions are permitted only in the body of a rule. Function: "+fun.TheName());
										break;
									  }case 'r' :{
									    if (!inHead)
									    	reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Rule functions are permitted only in the head of a rule. Function: "+fun.TheName());
									    break;								
									  }default:
									      reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Illegal function call. Unknown function type.");
								      
							    	}      
							
										// The first argument is parsed against the first declared
										// parameter type, or against the expected type when no
										// parameters are declared.
										darguments=fun.Arguments();
										valguments=new LinkedList<Value>();
										if ((darguments!=null)&&(darguments.length!=0)) // check exists only for empty parameters. 
										   argtyp=darguments[idx];
									   else
										   argtyp = type;
									
					}
					{
					switch ( LA(1)) {
					case LBRACK:
					case STRING_LIT:
					case ID:
					case INT:
					case VAR:
					{
						argval=simple_value(argtyp,inHead);
						if ( inputState.guessing==0 ) {
							
										  try {
												// The next parameter type is chosen before the
												// argument is checked; past the last declared type
												// argtyp keeps its last value, e.g. with parameters
												// text and number, a third argument is parsed as
												// number.
												idx++;
												if (idx<darguments.length)
													 argtyp=darguments[idx];
											    switch (fun.Signature()) {
											 // Arguments of a feature function must be variables;
											 // any other argument is reported and dropped.
											 case 'f' : {
											  if (argval instanceof VariableValue)
												valguments.add(argval);
											  else 
												reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"\tOnly variables permitted as arguments in a feature function call.");
											  break;
											}case 'o' : {
											  // Arguments of an object function are reported when
											  // they are variables or nested object calls, but are
											  // kept either way.
											  if (argval instanceof VariableValue) 
												reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Variables are not permitted as arguments in a object function call.");
											  if (argval instanceof ObjectFunctionValue) 
												reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Function calls are not permitted as arguments in a object function call.");
										      valguments.add(argval);
											  break;
											}default: 
										      valguments.add(argval);
									        }
								         }catch(Exception ex){
											ex.printStackTrace();
											reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"\tCannot parse function call.");
										 }
								            
						}
						{
						_loop159:
						do {
							if ((LA(1)==COMMA)) {
								match(COMMA);
								argval=simple_value(argtyp,inHead);
								if ( inputState.guessing==0 ) {
									
												  try {
													   switch (fun.Signature()) {
											     case 'f' : {
												    // Here idx counts the arguments accepted so far and
												    // is checked before it advances: with two parameters
												    // a third argument finds idx equal to 2 and throws,
												    // which the catch below reports. Only feature
												    // functions get this count check.
												    if (darguments.length==idx)
														throw new Exception("More values than parameters for function: "+fun.TheName()); 
													if (argval instanceof VariableValue)
												      valguments.add(argval);
											  	    else 
												      reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"\tOnly variables permitted as arguments in a feature function call.");
											      break;
											    }case 'o' : {
												   if (argval instanceof VariableValue) 
													  reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Variables are not permitted as arguments in a object function call.");
												   if (argval instanceof ObjectFunctionValue) 
													  reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Function calls are not permitted as arguments in a object function call.");
												   valguments.add(argval);
												   break;
											    }default: 
										          valguments.add(argval);
											 }
											idx++;
											if (idx<darguments.length)
												 argtyp=darguments[idx];
								         	 }catch(Exception ex){
											ex.printStackTrace();
											reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"\tCannot create rule's variable "+id.getText()+".");
										  }
								            
								}
							}
							else {
								break _loop159;
							}
							
						} while (true);
						}
						break;
					}
					case RPAREN:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					match(RPAREN);
					if ( inputState.guessing==0 ) {
						
									// The class of the value follows the signature; for an unknown
									// signature value stays null after the report.
									switch (fun.Signature()) {
									case 'f':{
										value=new FeatureFunctionValue(fun, valguments );
										break;
									}case 'o':{
										value=new ObjectFunctionValue(fun, valguments );
										break;
									}case 'p':{
										value=new PredicateFunctionValue(fun, valguments );
										break;
									}case 'r':{
									    value=new RuleFunctionValue(fun, valguments );
										break;
									}default:                                                         
										reportError("Line: "+id.getLine()+", Column: "+(id.getColumn()+1)+"\r\n\t"+"Illegal function call.");
									}
							
					}
				}
				else if ((LA(1)==ID) && (_tokenSet_23.member(LA(2)))) {
					sid = LT(1);
					match(ID);
					if ( inputState.guessing==0 ) {
						
								   // A lone identifier not followed by LPAREN becomes a single set
								   // item of the expected type; _tokenSet_23 also serves as this
								   // method's recovery set.
								   value=new Sitem(sid.getText(),type);
							
					}
				}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_23);
			} else {
			  throw ex;
			}
		}
		return value;
	}
	
	/**
	 * Parses a parenthesised list of simple values separated by VBAR. The Or operator is installed
	 * only when a second value appears, so a single parenthesised value gives an Expression with
	 * no operator, while three alternatives give one Or over all three.
	 */
	public final Expression  expr_value(
		Type type, boolean inHead
	) throws RecognitionException, TokenStreamException {
		Expression expr;
		
		
		Value  value = null;
		
		expr= null;
		
		
		try {      // for error handling
			match(LPAREN);
			value=simple_value(type,inHead);
			if ( inputState.guessing==0 ) {
				
								expr=new Expression(value);                    
			            
			}
			{
			_loop168:
			do {
				if ((LA(1)==VBAR)) {
					match(VBAR);
					value=simple_value(type,inHead);
					if ( inputState.guessing==0 ) {
						
										if (expr.Operator()==null) expr.Operator(new Or());
										expr.AddValue(value);
									
					}
				}
				else {
					break _loop168;
				}
				
			} while (true);
			}
			match(RPAREN);
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				recover(ex,_tokenSet_16);
			} else {
			  throw ex;
			}
		}
		return expr;
	}
	
	
	/**
	 * Indexed by token type, so an error message can show a token's name instead of its number.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"WS",
		"SL_COMMENT",
		"ML_COMMENT",
		"ANTESEP",
		"ARROW",
		"GEQ",
		"LEQ",
		"LESS",
		"GTR",
		"EQ",
		"NEQ",
		"LCONTEXT",
		"RCONTEXT",
		"LPAREN",
		"RPAREN",
		"LBRACE",
		"RBRACE",
		"LBRACK",
		"RBRACK",
		"STAR",
		"QMARK",
		"VBAR",
		"PLUS",
		"SEMI",
		"COMMA",
		"COLON",
		"DOT",
		"STRING_LIT",
		"OPTIONS",
		"GRAMMAR",
		"TYPES",
		"FEATURES",
		"RULES",
		"TYPE",
		"OF",
		"IS",
		"IN",
		"AS",
		"FINAL",
		"TEXT",
		"NUMBER",
		"SET",
		"VALUE",
		"MAXDEPTH",
		"USEDFOR",
		"DRIVEDBY",
		"EXTERNAL",
		"FUNCTIONS",
		"PREDICATE",
		"RULE",
		"FEATURE",
		"MODULE",
		"FILE",
		"INTERNAL",
		"OBJECT",
		"ID",
		"ESC",
		"DIGIT",
		"INT",
		"VAR"
	};
	
	/**
	 * Each mk_tokenSet_N returns the 64-bit words of a BitSet over token types; the sets serve as
	 * lookahead tests and as the stop sets recover() skips to, e.g. _tokenSet_0 for grammar(),
	 * rules() and identity().
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 2L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 577445923311845376L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 51539607552L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 34359738368L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 2251868533161984L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = { 68719476736L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	private static final long[] mk_tokenSet_6() {
		long[] data = { 577445974851452928L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_6 = new BitSet(mk_tokenSet_6());
	private static final long[] mk_tokenSet_7() {
		long[] data = { 8192L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_7 = new BitSet(mk_tokenSet_7());
	private static final long[] mk_tokenSet_8() {
		long[] data = { 576460786663161856L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_8 = new BitSet(mk_tokenSet_8());
	private static final long[] mk_tokenSet_9() {
		long[] data = { 402915328L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_9 = new BitSet(mk_tokenSet_9());
	private static final long[] mk_tokenSet_10() {
		long[] data = { 578712620836585472L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_10 = new BitSet(mk_tokenSet_10());
	private static final long[] mk_tokenSet_11() {
		long[] data = { 134217728L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_11 = new BitSet(mk_tokenSet_11());
	private static final long[] mk_tokenSet_12() {
		long[] data = { 2097218L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_12 = new BitSet(mk_tokenSet_12());
	private static final long[] mk_tokenSet_13() {
		long[] data = { 2097152L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_13 = new BitSet(mk_tokenSet_13());
	private static final long[] mk_tokenSet_14() {
		long[] data = { 256L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_14 = new BitSet(mk_tokenSet_14());
	private static final long[] mk_tokenSet_15() {
		long[] data = { 495812864L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_15 = new BitSet(mk_tokenSet_15());
	private static final long[] mk_tokenSet_16() {
		long[] data = { 272629760L, 0L};
		return data;
	}
	/**
	 * namval(), value(), normal_value() and expr_value() all recover to _tokenSet_16, and namval()
	 * also skips to it after an unknown feature.
	 */
	public static final BitSet _tokenSet_16 = new BitSet(mk_tokenSet_16());
	private static final long[] mk_tokenSet_17() {
		long[] data = { 134316032L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_17 = new BitSet(mk_tokenSet_17());
	private static final long[] mk_tokenSet_18() {
		long[] data = { 402751488L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_18 = new BitSet(mk_tokenSet_18());
	private static final long[] mk_tokenSet_19() {
		long[] data = { 262144L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_19 = new BitSet(mk_tokenSet_19());
	private static final long[] mk_tokenSet_20() {
		long[] data = { 24576L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_20 = new BitSet(mk_tokenSet_20());
	private static final long[] mk_tokenSet_21() {
		long[] data = { -4035225263974252544L, 0L};
		return data;
	}
	/**
	 * _tokenSet_21 and _tokenSet_22 test the first and second lookahead token in value() when no
	 * variable binding is present.
	 */
	public static final BitSet _tokenSet_21 = new BitSet(mk_tokenSet_21());
	private static final long[] mk_tokenSet_22() {
		long[] data = { -4035225263701622784L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_22 = new BitSet(mk_tokenSet_22());
	private static final long[] mk_tokenSet_23() {
		long[] data = { 306446336L, 0L};
		return data;
	}
	/**
	 * _tokenSet_23 both selects the single-identifier branch in simple_value() and is that
	 * method's recovery set.
	 */
	public static final BitSet _tokenSet_23 = new BitSet(mk_tokenSet_23());
	
	}

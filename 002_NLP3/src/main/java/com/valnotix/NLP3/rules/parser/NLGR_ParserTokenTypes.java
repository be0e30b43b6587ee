/*
 * Numbers the kinds of token that the grammar language's lexer and parser exchange: punctuation
 * and operators run from 7 to 30, STRING_LIT is 31, the words of the language run from OPTIONS to
 * OBJECT at 32 to 58, and identifiers, escapes, digits, integers and variables follow.
 */
package com.valnotix.NLP3.rules.parser;

/**
 * Token types of the grammar language; each number is the token's index in
 * NLGR_Parser._tokenNames, which the parser's lookahead sets rely on.
 */
public interface NLGR_ParserTokenTypes {
	/**
	 * No constant takes 0 or 2. Renumbering any constant changes which entry of the token-name
	 * table, and of every lookahead set built on it, that constant matches.
	 */
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int WS = 4;
	int SL_COMMENT = 5;
	int ML_COMMENT = 6;
	int ANTESEP = 7;
	int ARROW = 8;
	int GEQ = 9;
	int LEQ = 10;
	int LESS = 11;
	int GTR = 12;
	int EQ = 13;
	int NEQ = 14;
	int LCONTEXT = 15;
	int RCONTEXT = 16;
	int LPAREN = 17;
	int RPAREN = 18;
	int LBRACE = 19;
	int RBRACE = 20;
	int LBRACK = 21;
	int RBRACK = 22;
	int STAR = 23;
	int QMARK = 24;
	int VBAR = 25;
	int PLUS = 26;
	int SEMI = 27;
	int COMMA = 28;
	int COLON = 29;
	int DOT = 30;
	int STRING_LIT = 31;
	int OPTIONS = 32;
	int GRAMMAR = 33;
	int TYPES = 34;
	int FEATURES = 35;
	int RULES = 36;
	int TYPE = 37;
	int OF = 38;
	int IS = 39;
	int IN = 40;
	int AS = 41;
	int FINAL = 42;
	int TEXT = 43;
	int NUMBER = 44;
	int SET = 45;
	int VALUE = 46;
	int MAXDEPTH = 47;
	int USEDFOR = 48;
	int DRIVEDBY = 49;
	int EXTERNAL = 50;
	int FUNCTIONS = 51;
	int PREDICATE = 52;
	int RULE = 53;
	int FEATURE = 54;
	int MODULE = 55;
	int FILE = 56;
	int INTERNAL = 57;
	int OBJECT = 58;
	int ID = 59;
	int ESC = 60;
	int DIGIT = 61;
	int INT = 62;
	int VAR = 63;
}

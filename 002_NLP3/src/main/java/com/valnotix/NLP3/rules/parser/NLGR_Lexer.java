package com.valnotix.NLP3.rules.parser;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Splits a grammar into the tokens NLGR_Parser reads. Blanks and // comments are skipped; a
 * slash-star comment is a token (ML_COMMENT), kept whole with its delimiters. Keywords are the
 * lower-case names of the tokens OPTIONS to OBJECT. An ID is a letter or '_' followed by letters,
 * digits and '_'; a VAR is '$' followed by the same; a STRING_LIT keeps its quote marks and
 * backslash escapes. "=>" is ARROW, "\" LCONTEXT and "/" RCONTEXT. Lines and columns count from 1.
 */
public class NLGR_Lexer implements TokenStream, NLGR_ParserTokenTypes {

	protected static final HashMap<String, Integer> keywords = new HashMap<String, Integer>();
	protected static final String singles = "()[]{}*?|+;,:\\";
	protected static final int[] single_types = { LPAREN, RPAREN, LBRACK, RBRACK, LBRACE, RBRACE,
			STAR, QMARK, VBAR, PLUS, SEMI, COMMA, COLON, LCONTEXT };

	static {
		for (int type = OPTIONS; type <= OBJECT; type++)
			keywords.put(NLGR_Parser._tokenNames[type].toLowerCase(), type);
	}

	protected Reader in;
	protected int c;			// the current character, -1 at the end
	protected int line = 1;
	protected int column = 1;
	protected StringBuilder text = new StringBuilder();

	public NLGR_Lexer(Reader in) throws IOException {
		this.in = in;
		c = in.read();
	}

	/** Moves to the next character, keeping the current one in the token text if keep is set. */
	protected void next(boolean keep) throws IOException {
		if (keep)
			text.append((char) c);
		if (c == '\n') {
			line++;
			column = 1;
		} else
			column++;
		c = in.read();
	}

	protected TokenStreamException error(String msg) {
		return new TokenStreamException("line " + line + ":" + column + ": " + msg);
	}

	public Token nextToken() throws TokenStreamException {
		try {
			int type;
			while (true) {
				while (c != -1 && Character.isWhitespace(c))
					next(false);
				if (c != '/')
					break;
				next(false);
				if (c != '/') {
					text.setLength(0);
					text.append('/');
					return comment(line, column - 1);
				}
				while (c != -1 && c != '\n')
					next(false);
			}
			int tline = line, tcolumn = column;
			text.setLength(0);
			if (c == -1)
				type = Token.EOF_TYPE;
			else if (Character.isLetter(c) || c == '_' || c == '$') {
				type = c == '$' ? VAR : ID;
				do
					next(true);
				while (c != -1 && (Character.isLetterOrDigit(c) || c == '_'));
				Integer keyword = keywords.get(text.toString());
				if (type == ID && keyword != null)
					type = keyword;
			} else if (Character.isDigit(c)) {
				type = INT;
				do
					next(true);
				while (c != -1 && Character.isDigit(c));
			} else if (c == '"') {
				type = STRING_LIT;
				do {
					if (c == '\\')
						next(true);
					next(true);
					if (c == -1)
						throw error("string not closed");
				} while (c != '"');
				next(true);
			} else if (c == '=') {
				next(true);
				type = EQ;
				if (c == '>') {
					next(true);
					type = ARROW;
				}
			} else if (c == '!') {
				next(true);
				if (c != '=')
					throw error("'=' expected after '!'");
				next(true);
				type = NEQ;
			} else {
				int idx = singles.indexOf(c);
				if (idx < 0)
					throw error("unexpected character '" + (char) c + "'");
				next(true);
				type = single_types[idx];
			}
			return token(type, tline, tcolumn);
		} catch (IOException ex) {
			throw new TokenStreamIOException(ex);
		}
	}

	/** After a '/' that does not start a // comment: RCONTEXT, or a slash-star comment. */
	protected Token comment(int tline, int tcolumn) throws IOException, TokenStreamException {
		if (c != '*')
			return token(RCONTEXT, tline, tcolumn);
		do {
			next(true);
			if (c == -1)
				throw error("comment not closed");
		} while (!(c == '/' && text.length() > 2 && text.charAt(text.length() - 1) == '*'));
		next(true);
		return token(ML_COMMENT, tline, tcolumn);
	}

	protected Token token(int type, int tline, int tcolumn) {
		Token token = new CommonToken(type, text.toString());
		token.setLine(tline);
		token.setColumn(tcolumn);
		return token;
	}
}

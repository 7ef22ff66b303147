package t3.utils.query.expression.parser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonTokenFactory;
import org.antlr.v4.runtime.IntStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenFactory;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

/**
 * Splits SQL text into tokens whose types are the numbers that the parse tree's contexts look up.
 * Whitespace and comments go to the hidden channel.
 */
public class SqlLexer implements TokenSource {
	/**
	 * Types 27 to 150 are reserved for KEYWORDS, which is why K_SIMILAR and the later types start
	 * above that range.
	 */
	public static final int BOOLEAN_LITERAL = 1, SCOL = 2, DOT = 3, OPEN_PAR = 4, CLOSE_PAR = 5, COMMA = 6,
		ASSIGN = 7, STAR = 8, PLUS = 9, MINUS = 10, TILDE = 11, PIPE2 = 12, DIV = 13, MOD = 14, LT2 = 15,
		GT2 = 16, AMP = 17, PIPE = 18, LT = 19, LT_EQ = 20, GT = 21, GT_EQ = 22, EQ = 23, NOT_EQ1 = 24,
		NOT_EQ2 = 25, JSON_LITERAL = 26, K_SIMILAR = 151, IDENTIFIER = 153, NUMERIC_LITERAL = 154,
		BIND_PARAMETER = 155, STRING_LITERAL = 156, BLOB_LITERAL = 157, SINGLE_LINE_COMMENT = 158,
		MULTILINE_COMMENT = 159, SPACES = 160, UNEXPECTED_CHAR = 161;

	/** Keywords in token-type order, the first one being type 27. */
	public static final String[] KEYWORDS = ("ABORT ACTION ADD AFTER ALL ALTER ANALYZE AND AS ASC ATTACH "
		+ "AUTOINCREMENT BEFORE BEGIN BETWEEN BY CASCADE CASE CAST CHECK COLLATE COLUMN COMMIT CONFLICT "
		+ "CONSTRAINT CREATE CROSS CURRENT_DATE CURRENT_TIME CURRENT_TIMESTAMP DATABASE DEFAULT DEFERRABLE "
		+ "DEFERRED DELETE DESC DETACH DISTINCT DROP EACH ELSE END ESCAPE EXCEPT EXCLUSIVE EXISTS EXPLAIN "
		+ "FAIL FOR FOREIGN FROM FULL GLOB GROUP HAVING IF IGNORE IMMEDIATE IN INDEX INDEXED INITIALLY "
		+ "INNER INSERT INSTEAD INTERSECT INTO IS ISNULL JOIN KEY LEFT LIKE LIMIT MATCH NATURAL NO NOT "
		+ "NOTNULL NULL OF OFFSET ON OR ORDER OUTER PLAN PRAGMA PRIMARY QUERY RAISE RECURSIVE REFERENCES "
		+ "REGEXP REINDEX RELEASE RENAME REPLACE RESTRICT RIGHT ROLLBACK ROW SAVEPOINT SELECT SET TABLE "
		+ "TEMP TEMPORARY THEN TO TRANSACTION TRIGGER UNION UNIQUE UPDATE USING VACUUM VALUES VIEW "
		+ "VIRTUAL WHEN WHERE WITH WITHOUT").split(" ");

	private static final Map<String, Integer> WORDS = new HashMap<>();
	static {
		// KEYWORDS[0] gets 27, so NOT at index 77 gets 104. Reordering the list renumbers every
		// context's getToken lookup.
		for (int i = 0; i < KEYWORDS.length; i++)
			WORDS.put(KEYWORDS[i], i + 27);
		// TRUE and FALSE become literals rather than keywords.
		WORDS.put("TRUE", BOOLEAN_LITERAL);
		WORDS.put("FALSE", BOOLEAN_LITERAL);
		WORDS.put("SIMILAR", K_SIMILAR);
	}

	/** The token type of a keyword, or -1 for a word that is no keyword. */
	public static int keyword(String word) {
		// Locale.ROOT keeps the upper-casing independent of the default locale, so "like" always
		// finds LIKE.
		return WORDS.getOrDefault(word.toUpperCase(Locale.ROOT), -1);
	}

	private final CharStream input;
	/**
	 * Every token carries this pair to reach both the lexer and the text.
	 */
	private final Pair<TokenSource, CharStream> source;
	private TokenFactory<?> factory = CommonTokenFactory.DEFAULT;
	private int line = 1, column = 0;

	public SqlLexer(CharStream input) {
		this.input = input;
		this.source = new Pair<>(this, input);
	}

	private int la(int i) {
		return input.LA(i);
	}

	private void advance(int n) {
		// Stops at EOF, so advance(2) after an unterminated comment simply ends there.
		for (int i = 0; i < n && la(1) != IntStream.EOF; i++) {
			// A newline resets the column to 0. Any other character, a tab included, counts as one
			// column.
			if (la(1) == '\n') {
				line++;
				column = 0;
			}
			else column++;
			input.consume();
		}
	}

	/** Consumes up to and including the closing quote; a doubled quote stands for one. */
	private void quoted(int close) {
		advance(1);
		while (la(1) != IntStream.EOF) {
			if (la(1) == close) {
				// A doubled closer stands for one inside quotes or backticks. ']' has no such
				// escape, so its first occurrence ends the name. Unterminated text runs to EOF.
				if (close != ']' && la(2) == close) advance(2);
				else { advance(1); return; }
			}
			else advance(1);
		}
	}

	/** Consumes a JSON string up to and including the closing quote; a backslash escapes the next character. */
	private void jsonQuoted(int close) {
		advance(1);
		while (la(1) != IntStream.EOF && la(1) != close) advance(la(1) == '\\' ? 2 : 1);
		advance(1);
	}

	private static boolean isIdStart(int c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isIdPart(int c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	private void digits() {
		while (Character.isDigit(la(1))) advance(1);
	}

	@Override
	public Token nextToken() {
		// Position is taken before consuming, so the token reports where it starts.
		int start = input.index(), startLine = line, startColumn = column;
		int type, channel = Token.DEFAULT_CHANNEL;
		int c = la(1);
		if (c == IntStream.EOF) {
			// An empty interval: stop is start - 1.
			return factory.create(source, Token.EOF, "<EOF>", Token.DEFAULT_CHANNEL, start, start - 1, line, column);
		}
		if (Character.isWhitespace(c)) {
			while (Character.isWhitespace(la(1))) advance(1);
			type = SPACES;
			channel = Token.HIDDEN_CHANNEL;
		}
		else if (c == '-' && la(2) == '-') {
			while (la(1) != IntStream.EOF && la(1) != '\n') advance(1);
			type = SINGLE_LINE_COMMENT;
			channel = Token.HIDDEN_CHANNEL;
		}
		else if (c == '/' && la(2) == '*') {
			advance(2);
			while (la(1) != IntStream.EOF && !(la(1) == '*' && la(2) == '/')) advance(1);
			advance(2);
			type = MULTILINE_COMMENT;
			channel = Token.HIDDEN_CHANNEL;
		}
		else if ((c == 'x' || c == 'X') && la(2) == '\'') {
			advance(1);
			quoted('\'');
			type = BLOB_LITERAL;
		}
		else if (isIdStart(c)) {
			StringBuilder word = new StringBuilder();
			while (isIdPart(la(1))) {
				word.appendCodePoint(la(1));
				advance(1);
			}
			// Keywords win over names; a keyword used as a name must be quoted with backticks or
			// brackets.
			type = keyword(word.toString());
			if (type < 0) type = IDENTIFIER;
		}
		else if (c == '`' || c == '[') {
			quoted(c == '[' ? ']' : '`');
			type = IDENTIFIER;
		}
		else if (c == '\'' || c == '"') {
			quoted(c);
			type = STRING_LITERAL;
		}
		else if (Character.isDigit(c) || (c == '.' && Character.isDigit(la(2)))) {
			digits();
			if (la(1) == '.') {
				advance(1);
				digits();
			}
			// An exponent needs a digit, optionally after a sign. '1e5' and '1e-5' are whole
			// tokens, but in '1e' the 'e' starts the next token.
			if ((la(1) == 'e' || la(1) == 'E')
					&& (Character.isDigit(la(2)) || ((la(2) == '+' || la(2) == '-') && Character.isDigit(la(3))))) {
				advance(2);
				digits();
			}
			type = NUMERIC_LITERAL;
		}
		else if (c == '?') {
			// Digits are optional, so both '?' and '?3' are bind parameters.
			advance(1);
			digits();
			type = BIND_PARAMETER;
		}
		else if ((c == ':' || c == '@' || c == '$') && isIdStart(la(2))) {
			advance(1);
			while (isIdPart(la(1))) advance(1);
			type = BIND_PARAMETER;
		}
		else if (c == '{') {
			// a JSON document: up to the matching brace, strings skipped
			int depth = 0;
			// Runs at least once, so the opening brace sets depth to 1. Braces inside strings are
			// not counted, and an unbalanced document ends at EOF.
			do {
				if (la(1) == '"' || la(1) == '\'') jsonQuoted(la(1));
				else {
					if (la(1) == '{') depth++;
					else if (la(1) == '}') depth--;
					advance(1);
				}
			} while (depth > 0 && la(1) != IntStream.EOF);
			type = JSON_LITERAL;
		}
		else {
			type = punctuation(c, la(2));
			// Two-character operators consume both characters; every other type, UNEXPECTED_CHAR
			// included, consumes one.
			advance(type == LT2 || type == GT2 || type == LT_EQ || type == GT_EQ || type == EQ || type == NOT_EQ1
					|| type == NOT_EQ2 || type == PIPE2 ? 2 : 1);
		}
		// The text is null, so the token reads it from the input between start and stop.
		return factory.create(source, type, null, channel, start, input.index() - 1, startLine, startColumn);
	}

	private static int punctuation(int c, int next) {
		switch (c) {
			case ';': return SCOL;
			case '.': return DOT;
			case '(': return OPEN_PAR;
			case ')': return CLOSE_PAR;
			case ',': return COMMA;
			case '*': return STAR;
			case '+': return PLUS;
			case '-': return MINUS;
			case '~': return TILDE;
			case '/': return DIV;
			case '%': return MOD;
			case '&': return AMP;
			case '|': return next == '|' ? PIPE2 : PIPE;
			// '<>' is NOT_EQ2 and '!=' is NOT_EQ1; a lone '!' is UNEXPECTED_CHAR.
			case '<': return next == '<' ? LT2 : next == '=' ? LT_EQ : next == '>' ? NOT_EQ2 : LT;
			case '>': return next == '>' ? GT2 : next == '=' ? GT_EQ : GT;
			case '=': return next == '=' ? EQ : ASSIGN;
			case '!': return next == '=' ? NOT_EQ1 : UNEXPECTED_CHAR;
			default: return UNEXPECTED_CHAR;
		}
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public int getCharPositionInLine() {
		return column;
	}

	@Override
	public CharStream getInputStream() {
		return input;
	}

	@Override
	public String getSourceName() {
		return input.getSourceName();
	}

	@Override
	public void setTokenFactory(TokenFactory<?> factory) {
		this.factory = factory;
	}

	@Override
	public TokenFactory<?> getTokenFactory() {
		return factory;
	}
}

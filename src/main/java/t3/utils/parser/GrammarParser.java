package t3.utils.parser;

import java.util.HashMap;
import java.util.Map;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.VocabularyImpl;
import org.antlr.v4.runtime.atn.ATN;
import org.antlr.v4.runtime.misc.Interval;

/**
 * Lexer for shell scripts (JavaScript). Its token types are the numbers that the parse-tree contexts
 * read with getToken: punctuators 3 to 52, literals 53 to 59, keywords 60 to 101, then names,
 * strings and template strings. White space, line breaks and comments go to the hidden channel.
 * In strict mode the future reserved words (implements, let, private, public, interface, package,
 * protected, static, yield) are keywords; otherwise they are names. A "use strict" string turns
 * strict mode on for the rest of the input.
 */
public class GrammarParser extends Lexer {

	public static final int RegularExpressionLiteral = 1, LineTerminator = 2, OpenBracket = 3, CloseBracket = 4,
			OpenParen = 5, CloseParen = 6, OpenBrace = 7, CloseBrace = 8, SemiColon = 9, Comma = 10, Assign = 11,
			QuestionMark = 12, Colon = 13, Ellipsis = 14, Dot = 15, PlusPlus = 16, MinusMinus = 17, Plus = 18,
			Minus = 19, BitNot = 20, Not = 21, Multiply = 22, Divide = 23, Modulus = 24, RightShiftArithmetic = 25,
			LeftShiftArithmetic = 26, RightShiftLogical = 27, LessThan = 28, MoreThan = 29, LessThanEquals = 30,
			GreaterThanEquals = 31, Equals = 32, NotEquals = 33, IdentityEquals = 34, IdentityNotEquals = 35,
			BitAnd = 36, BitXOr = 37, BitOr = 38, And = 39, Or = 40, MultiplyAssign = 41, DivideAssign = 42,
			ModulusAssign = 43, PlusAssign = 44, MinusAssign = 45, LeftShiftArithmeticAssign = 46,
			RightShiftArithmeticAssign = 47, RightShiftLogicalAssign = 48, BitAndAssign = 49, BitXorAssign = 50,
			BitOrAssign = 51, Arrow = 52, NullLiteral = 53, BooleanLiteral = 54, DecimalLiteral = 55,
			HexIntegerLiteral = 56, OctalIntegerLiteral = 57, OctalIntegerLiteral2 = 58, BinaryIntegerLiteral = 59,
			Break = 60, Do = 61, Instanceof = 62, Typeof = 63, Case = 64, Else = 65, New = 66, Var = 67, Catch = 68,
			Finally = 69, Return = 70, Void = 71, Continue = 72, For = 73, Switch = 74, While = 75, Debugger = 76,
			Function = 77, This = 78, With = 79, Default = 80, If = 81, Throw = 82, Delete = 83, In = 84, Try = 85,
			Class = 86, Enum = 87, Extends = 88, Super = 89, Const = 90, Export = 91, Import = 92, Implements = 93,
			Let = 94, Private = 95, Public = 96, Interface = 97, Package = 98, Protected = 99, Static = 100,
			Yield = 101, Identifier = 102, StringLiteral = 103, TemplateStringLiteral = 104, WhiteSpaces = 105,
			MultiLineComment = 106, SingleLineComment = 107;

	/** Punctuators, longest first so that the first match is the longest one. */
	private static final String[] PUNCTUATORS = { ">>>=", "...", "===", "!==", ">>>", "<<=", ">>=", "=>", "==",
			"!=", "<=", ">=", "&&", "||", "++", "--", "<<", ">>", "*=", "/=", "%=", "+=", "-=", "&=", "^=", "|=", "[",
			"]", "(", ")", "{", "}", ";", ",", "=", "?", ":", ".", "+", "-", "~", "!", "*", "/", "%", "<", ">", "&",
			"^", "|" };

	private static final String[] LITERAL_NAMES = new String[108];
	private static final String[] SYMBOLIC_NAMES = { null, "RegularExpressionLiteral", "LineTerminator",
			"OpenBracket", "CloseBracket", "OpenParen", "CloseParen", "OpenBrace", "CloseBrace", "SemiColon", "Comma",
			"Assign", "QuestionMark", "Colon", "Ellipsis", "Dot", "PlusPlus", "MinusMinus", "Plus", "Minus", "BitNot",
			"Not", "Multiply", "Divide", "Modulus", "RightShiftArithmetic", "LeftShiftArithmetic",
			"RightShiftLogical", "LessThan", "MoreThan", "LessThanEquals", "GreaterThanEquals", "Equals",
			"NotEquals", "IdentityEquals", "IdentityNotEquals", "BitAnd", "BitXOr", "BitOr", "And", "Or",
			"MultiplyAssign", "DivideAssign", "ModulusAssign", "PlusAssign", "MinusAssign",
			"LeftShiftArithmeticAssign", "RightShiftArithmeticAssign", "RightShiftLogicalAssign", "BitAndAssign",
			"BitXorAssign", "BitOrAssign", "Arrow", "NullLiteral", "BooleanLiteral", "DecimalLiteral",
			"HexIntegerLiteral", "OctalIntegerLiteral", "OctalIntegerLiteral2", "BinaryIntegerLiteral", "Break",
			"Do", "Instanceof", "Typeof", "Case", "Else", "New", "Var", "Catch", "Finally", "Return", "Void",
			"Continue", "For", "Switch", "While", "Debugger", "Function", "This", "With", "Default", "If", "Throw",
			"Delete", "In", "Try", "Class", "Enum", "Extends", "Super", "Const", "Export", "Import", "Implements",
			"Let", "Private", "Public", "Interface", "Package", "Protected", "Static", "Yield", "Identifier",
			"StringLiteral", "TemplateStringLiteral", "WhiteSpaces", "MultiLineComment", "SingleLineComment" };

	private static final String[] KEYWORDS = { "break", "do", "instanceof", "typeof", "case", "else", "new", "var",
			"catch", "finally", "return", "void", "continue", "for", "switch", "while", "debugger", "function", "this",
			"with", "default", "if", "throw", "delete", "in", "try", "class", "enum", "extends", "super", "const",
			"export", "import", "implements", "let", "private", "public", "interface", "package", "protected",
			"static", "yield" };

	private static final Map<String, Integer> TOKEN_OF = new HashMap<>();

	public static final Vocabulary VOCABULARY;

	static {
		for (int i = 0; i < PUNCTUATORS.length; i++) {
			LITERAL_NAMES[punctuatorType(i)] = "'" + PUNCTUATORS[i] + "'";
		}
		for (int i = 0; i < KEYWORDS.length; i++) {
			TOKEN_OF.put(KEYWORDS[i], Break + i);
			LITERAL_NAMES[Break + i] = "'" + KEYWORDS[i] + "'";
		}
		LITERAL_NAMES[NullLiteral] = "'null'";
		VOCABULARY = new VocabularyImpl(LITERAL_NAMES, SYMBOLIC_NAMES);
	}

	/** Token type of the punctuator at index i of PUNCTUATORS. */
	private static int punctuatorType(int i) {
		switch (PUNCTUATORS[i]) {
		case "[": return OpenBracket;
		case "]": return CloseBracket;
		case "(": return OpenParen;
		case ")": return CloseParen;
		case "{": return OpenBrace;
		case "}": return CloseBrace;
		case ";": return SemiColon;
		case ",": return Comma;
		case "=": return Assign;
		case "?": return QuestionMark;
		case ":": return Colon;
		case "...": return Ellipsis;
		case ".": return Dot;
		case "++": return PlusPlus;
		case "--": return MinusMinus;
		case "+": return Plus;
		case "-": return Minus;
		case "~": return BitNot;
		case "!": return Not;
		case "*": return Multiply;
		case "/": return Divide;
		case "%": return Modulus;
		case ">>": return RightShiftArithmetic;
		case "<<": return LeftShiftArithmetic;
		case ">>>": return RightShiftLogical;
		case "<": return LessThan;
		case ">": return MoreThan;
		case "<=": return LessThanEquals;
		case ">=": return GreaterThanEquals;
		case "==": return Equals;
		case "!=": return NotEquals;
		case "===": return IdentityEquals;
		case "!==": return IdentityNotEquals;
		case "&": return BitAnd;
		case "^": return BitXOr;
		case "|": return BitOr;
		case "&&": return And;
		case "||": return Or;
		case "*=": return MultiplyAssign;
		case "/=": return DivideAssign;
		case "%=": return ModulusAssign;
		case "+=": return PlusAssign;
		case "-=": return MinusAssign;
		case "<<=": return LeftShiftArithmeticAssign;
		case ">>=": return RightShiftArithmeticAssign;
		case ">>>=": return RightShiftLogicalAssign;
		case "&=": return BitAndAssign;
		case "^=": return BitXorAssign;
		case "|=": return BitOrAssign;
		default: return Arrow;
		}
	}

	private boolean strictDefault;

	private boolean strict;

	/** Type of the last token on the default channel, 0 before the first one. */
	private int lastType;

	public GrammarParser(CharStream input) {
		super(input);
	}

	/**
	 * Sets whether the input starts in strict mode.
	 */
	public void setStrictDefault(boolean strictDefault) {
		this.strictDefault = strictDefault;
		this.strict = strictDefault;
	}

	public boolean isStrictMode() {
		return strict;
	}

	@Override
	public void reset() {
		if (_input != null) {
			_input.seek(0);
		}
		_token = null;
		_hitEOF = false;
		line = 1;
		charPositionInLine = 0;
		strict = strictDefault;
		lastType = 0;
	}

	@Override
	public Token nextToken() {
		while (true) {
			_tokenStartCharIndex = _input.index();
			_tokenStartLine = getLine();
			_tokenStartCharPositionInLine = getCharPositionInLine();
			int c = _input.LA(1);
			if (c == CharStream.EOF) {
				return emitEOF();
			}
			int type = scan(c);
			if (type < 0) {
				// no token starts with this character: report it and go on after it
				if (_input.LA(1) != CharStream.EOF) {
					advance();
				}
				String text = _input.getText(Interval.of(_tokenStartCharIndex, _input.index() - 1));
				getErrorListenerDispatch().syntaxError(this, null, _tokenStartLine, _tokenStartCharPositionInLine,
						"token recognition error at: '" + getErrorDisplay(text) + "'", null);
				continue;
			}
			int channel = type == WhiteSpaces || type == LineTerminator || type == MultiLineComment
					|| type == SingleLineComment ? HIDDEN : DEFAULT_TOKEN_CHANNEL;
			Token token = _factory.create(_tokenFactorySourcePair, type, null, channel, _tokenStartCharIndex,
					_input.index() - 1, _tokenStartLine, _tokenStartCharPositionInLine);
			if (channel == DEFAULT_TOKEN_CHANNEL) {
				lastType = type;
				if (type == StringLiteral) {
					String text = token.getText();
					if (text.length() > 2 && text.substring(1, text.length() - 1).equals("use strict")) {
						strict = true;
					}
				}
			}
			emit(token);
			return token;
		}
	}

	/** Consumes one token starting with c and returns its type, or -1 when none starts with c. */
	private int scan(int c) {
		if (c == '\r' || c == '\n' || c == '\u2028' || c == '\u2029') {
			advance();
			if (c == '\r' && _input.LA(1) == '\n') {
				advance();
			}
			return LineTerminator;
		}
		if (isSpace(c)) {
			while (isSpace(_input.LA(1))) {
				advance();
			}
			return WhiteSpaces;
		}
		if (c == '/' && _input.LA(2) == '*') {
			advance();
			advance();
			while (_input.LA(1) != CharStream.EOF && !(_input.LA(1) == '*' && _input.LA(2) == '/')) {
				advance();
			}
			if (_input.LA(1) != CharStream.EOF) {
				advance();
				advance();
			}
			return MultiLineComment;
		}
		if (c == '/' && _input.LA(2) == '/') {
			while (_input.LA(1) != CharStream.EOF && !isLineTerminator(_input.LA(1))) {
				advance();
			}
			return SingleLineComment;
		}
		if (c == '/' && isRegexPossible() && scanRegex()) {
			return RegularExpressionLiteral;
		}
		if (c == '"' || c == '\'') {
			return scanString(c) ? StringLiteral : -1;
		}
		if (c == '`') {
			advance();
			while (_input.LA(1) != CharStream.EOF && _input.LA(1) != '`') {
				if (_input.LA(1) == '\\') {
					advance();
				}
				advance();
			}
			if (_input.LA(1) == '`') {
				advance();
			}
			return TemplateStringLiteral;
		}
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(_input.LA(2)))) {
			return scanNumber(c);
		}
		if (isIdentifierStart(c)) {
			StringBuilder name = new StringBuilder();
			while (isIdentifierPart(_input.LA(1))) {
				name.appendCodePoint(_input.LA(1));
				advance();
			}
			return identifierType(name.toString());
		}
		for (int i = 0; i < PUNCTUATORS.length; i++) {
			String p = PUNCTUATORS[i];
			boolean matches = true;
			for (int k = 0; k < p.length() && matches; k++) {
				matches = _input.LA(k + 1) == p.charAt(k);
			}
			if (matches) {
				for (int k = 0; k < p.length(); k++) {
					advance();
				}
				return punctuatorType(i);
			}
		}
		return -1;
	}

	private int identifierType(String name) {
		if (name.equals("null")) {
			return NullLiteral;
		}
		if (name.equals("true") || name.equals("false")) {
			return BooleanLiteral;
		}
		Integer keyword = TOKEN_OF.get(name);
		if (keyword == null || (keyword >= Implements && !strict)) {
			return Identifier;
		}
		return keyword;
	}

	private int scanNumber(int c) {
		if (c == '0' && (_input.LA(2) == 'x' || _input.LA(2) == 'X')) {
			advance();
			advance();
			while (Character.digit(_input.LA(1), 16) >= 0) {
				advance();
			}
			return HexIntegerLiteral;
		}
		if (c == '0' && (_input.LA(2) == 'o' || _input.LA(2) == 'O')) {
			advance();
			advance();
			while (Character.digit(_input.LA(1), 8) >= 0) {
				advance();
			}
			return OctalIntegerLiteral2;
		}
		if (c == '0' && (_input.LA(2) == 'b' || _input.LA(2) == 'B')) {
			advance();
			advance();
			while (_input.LA(1) == '0' || _input.LA(1) == '1') {
				advance();
			}
			return BinaryIntegerLiteral;
		}
		if (c == '0' && Character.digit(_input.LA(2), 8) >= 0) {
			advance();
			while (Character.digit(_input.LA(1), 8) >= 0) {
				advance();
			}
			return OctalIntegerLiteral;
		}
		while (Character.isDigit(_input.LA(1))) {
			advance();
		}
		if (_input.LA(1) == '.') {
			advance();
			while (Character.isDigit(_input.LA(1))) {
				advance();
			}
		}
		int e = _input.LA(1);
		if ((e == 'e' || e == 'E') && (Character.isDigit(_input.LA(2))
				|| ((_input.LA(2) == '+' || _input.LA(2) == '-') && Character.isDigit(_input.LA(3))))) {
			advance();
			advance();
			while (Character.isDigit(_input.LA(1))) {
				advance();
			}
		}
		return DecimalLiteral;
	}

	private boolean scanString(int quote) {
		advance();
		while (true) {
			int c = _input.LA(1);
			if (c == CharStream.EOF || c == '\r' || c == '\n') {
				return false;
			}
			advance();
			if (c == quote) {
				return true;
			}
			if (c == '\\' && _input.LA(1) != CharStream.EOF) {
				int escaped = _input.LA(1);
				advance();
				if (escaped == '\r' && _input.LA(1) == '\n') {
					advance();
				}
			}
		}
	}

	/** Scans a regular expression literal when one stands here; otherwise consumes nothing. */
	private boolean scanRegex() {
		int k = 2;
		boolean inClass = false;
		while (true) {
			int c = _input.LA(k);
			if (c == CharStream.EOF || isLineTerminator(c)) {
				return false;
			}
			if (c == '\\') {
				k++;
				if (_input.LA(k) == CharStream.EOF || isLineTerminator(_input.LA(k))) {
					return false;
				}
			} else if (c == '[') {
				inClass = true;
			} else if (c == ']') {
				inClass = false;
			} else if (c == '/' && !inClass) {
				break;
			}
			k++;
		}
		k++;
		while (isIdentifierPart(_input.LA(k))) {
			k++;
		}
		for (int i = 1; i < k; i++) {
			advance();
		}
		return true;
	}

	/** A slash starts a regular expression unless it can only be a division, after an operand. */
	private boolean isRegexPossible() {
		switch (lastType) {
		case Identifier:
		case NullLiteral:
		case BooleanLiteral:
		case This:
		case Super:
		case CloseBracket:
		case CloseParen:
		case DecimalLiteral:
		case HexIntegerLiteral:
		case OctalIntegerLiteral:
		case OctalIntegerLiteral2:
		case BinaryIntegerLiteral:
		case StringLiteral:
		case TemplateStringLiteral:
		case PlusPlus:
		case MinusMinus:
			return false;
		default:
			return true;
		}
	}

	private void advance() {
		int c = _input.LA(1);
		_input.consume();
		if (c == '\n' || (c == '\r' && _input.LA(1) != '\n') || c == '\u2028' || c == '\u2029') {
			setLine(getLine() + 1);
			setCharPositionInLine(0);
		} else {
			setCharPositionInLine(getCharPositionInLine() + 1);
		}
	}

	private static boolean isLineTerminator(int c) {
		return c == '\r' || c == '\n' || c == '\u2028' || c == '\u2029';
	}

	private static boolean isSpace(int c) {
		return c == ' ' || c == '\t' || c == '\u000B' || c == '\u000C' || c == '\u00A0' || c == '\uFEFF'
				|| (c > 127 && c != CharStream.EOF && Character.isSpaceChar(c));
	}

	private static boolean isIdentifierStart(int c) {
		return c == '$' || c == '_' || (c != CharStream.EOF && Character.isLetter(c));
	}

	private static boolean isIdentifierPart(int c) {
		return isIdentifierStart(c) || (c != CharStream.EOF && Character.isLetterOrDigit(c));
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public void setLine(int line) {
		this.line = line;
	}

	@Override
	public int getCharPositionInLine() {
		return charPositionInLine;
	}

	@Override
	public void setCharPositionInLine(int charPositionInLine) {
		this.charPositionInLine = charPositionInLine;
	}

	private int line = 1;

	private int charPositionInLine;

	@Override
	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		String[] names = new String[SYMBOLIC_NAMES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = VOCABULARY.getDisplayName(i);
		}
		return names;
	}

	@Override
	public String[] getRuleNames() {
		return SYMBOLIC_NAMES;
	}

	@Override
	public String getGrammarFileName() {
		return "JavaScript";
	}

	/** Tokens are scanned by hand, so there is no state machine. */
	@Override
	public ATN getATN() {
		return null;
	}
}

package t3.utils.parser.context;

import java.util.Arrays;
import java.util.stream.Stream;

import t3.utils.query.expression.parser.SqlLexer;

/**
 * Lexer rule names of the SQL grammar, in token-type order. Keyword rules carry the K_ prefix.
 */
public class GrammarRuleNames {
	/**
	 * Order is positional: the 26 fixed names come first, so the first keyword lands at index 26
	 * and any insertion shifts every later name.
	 */
	public static final String[] ruleNames = Stream.of(
			Stream.of("BOOLEAN_LITERAL", "SCOL", "DOT", "OPEN_PAR", "CLOSE_PAR", "COMMA", "ASSIGN", "STAR", "PLUS",
				"MINUS", "TILDE", "PIPE2", "DIV", "MOD", "LT2", "GT2", "AMP", "PIPE", "LT", "LT_EQ", "GT", "GT_EQ",
				"EQ", "NOT_EQ1", "NOT_EQ2", "JSON_LITERAL"),
			Arrays.stream(SqlLexer.KEYWORDS).map(keyword -> "K_" + keyword),
			Stream.of("K_SIMILAR", "IDENTIFIER", "NUMERIC_LITERAL", "BIND_PARAMETER", "STRING_LITERAL",
				"BLOB_LITERAL", "SINGLE_LINE_COMMENT", "MULTILINE_COMMENT", "SPACES", "UNEXPECTED_CHAR"))
		.flatMap(names -> names)
		.toArray(String[]::new);
}

/*
 * Builds a fresh ANTLR SqlParser for one string by chaining a SqlLexer over the text, a token
 * stream and the parser, with an ErrorStrategy that receives the same text.
 */
package t3.utils.query.expression;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;

import t3.utils.antlr.ErrorStrategy;
import t3.utils.query.expression.parser.SqlLexer;
import t3.utils.query.expression.parser.SqlParser;

public class SqlParserFactory {

    /**
     * Nothing is shared between calls, and the parser is returned before any parsing runs.
     */
    public static SqlParser createParser(String clauseStr) {
        SqlLexer lexer = new SqlLexer(new ANTLRInputStream(clauseStr));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        SqlParser parser = new SqlParser(tokens);
        parser.setErrorHandler(new ErrorStrategy(clauseStr));
        return parser;
    }

}

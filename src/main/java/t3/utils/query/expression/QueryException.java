/*
 * Error raised while translating SQL, built from a visitor's query and the parse node where the
 * problem was found.
 */
package t3.utils.query.expression;

import org.antlr.v4.runtime.ParserRuleContext;

@SuppressWarnings("serial")
class QueryException extends SqlTranslationException {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public QueryException(SqlQueryVisitor visitor, ParserRuleContext ctx, String message) {
		super(visitor.query, ctx, message);
	}

}

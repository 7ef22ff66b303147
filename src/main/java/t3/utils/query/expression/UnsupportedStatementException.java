/*
 * Rejection error whose message is the given statement name followed by "statements are not
 * supported", such as "UPDATE statements are not supported".
 */
package t3.utils.query.expression;

import org.antlr.v4.runtime.ParserRuleContext;

@SuppressWarnings("serial")
class UnsupportedStatementException extends QueryException {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public UnsupportedStatementException(SqlQueryVisitor visitor, ParserRuleContext ctx, String statementName) {
		super(visitor, ctx, String.format("%s statements are not supported", statementName));
	}

}

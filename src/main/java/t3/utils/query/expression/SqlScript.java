/*
 * Holds an SQL text with the statements parsed from it, and finds the statement that covers a
 * cursor position.
 */
package t3.utils.query.expression;

import java.util.List;

import t3.utils.error.ProcessingException;

public class SqlScript {
	private final String sql;
	private final List statements;

	private SqlScript(String _sql, List _statements) { this.sql = _sql; this.statements = _statements; }
	
	public static SqlScript parse(String sql) throws ProcessingException 
	{
		List list = parseStatements(sql);
		// A blank text and a text whose parse yields no statements both end here with the same
		// message.
		if (list.isEmpty()) throw new ProcessingException("No SQL statements found or syntax error");
		return new SqlScript(sql, list);
	}

	public int size(){ return this.statements.size(); }

	private static List parseStatements(final String sql)
	{	return (List) SqlParserFactory.createParser(sql).script().accept(new StatementListVisitor(sql));
	}


	public ParsedSqlQuery statementAt(final int pos) throws ProcessingException
	{	if (pos < 0 || pos > sql.length())
			throw new IllegalArgumentException("invalid offset");

		final ParsedSqlQuery q = (ParsedSqlQuery) this.statements.stream()
			.filter(s -> ((ParsedSqlQuery) s).covers(pos))
			.findFirst().orElse(null);
		if (q==null)
			throw new ProcessingException("No SQL statement at cursor.");
		return q;
	}
}

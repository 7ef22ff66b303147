/*
 * Collects the statements of a parsed SQL script into a list of ParsedSqlQuery results, handing
 * each statement to one shared SqlQueryVisitor. The root merges error nodes with statement items
 * and sorts them by start index, and visiting an error node throws. Each statement item's result
 * gets its stop index set to one past the item's last token.
 */
package t3.utils.query.expression;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.antlr.v4.runtime.tree.ParseTree;

import t3.utils.parser.context.SqlStmtContext;
import t3.utils.parser.context.ProgramContext;
import t3.utils.query.expression.parser.StatementListsContext;
import t3.utils.parser.context.SqlStmtItemContext;

public class StatementListVisitor extends SqlParseVisitor<List<ParsedSqlQuery>> {

	private SqlQueryVisitor statementVisitor = new SqlQueryVisitor(query);

	public StatementListVisitor(String q) {
		super(q);
	}

	public List<ParsedSqlQuery> collectRoot(ProgramContext ctx) {
		// Error nodes and statement items are visited together and then sorted by start index.
		// Because visiting an error node throws, any error ends the whole collection.
		return Stream.concat(
				ctx.getErrors().stream().map(this::visit).flatMap(List::stream),
				ctx.getSqlStmtItems().stream().map(this::visit).flatMap(List::stream)
		)
				.sorted(Comparator.comparing(ParsedSqlQuery::getStartIndex))
				.collect(Collectors.toList());
	}

	public List<ParsedSqlQuery> collectStatements(StatementListsContext ctx) {
		return ctx.getStatementLists().stream().map(this::visit).flatMap(List::stream).collect(Collectors.toList());
	}

	public List<ParsedSqlQuery> collectStatementList(SqlStmtItemContext ctx) {
		// buildStatement returns a one-element list or throws, so get(0) is its single result.
		ParsedSqlQuery statement = buildStatement(ctx.getStatement()).get(0);
		// Token stop indexes are inclusive, so +1 leaves the stop index one past the item's last
		// character. Without a stop token, the statement keeps its own stop index.
		if (ctx.getStop() != null)
			statement.setStopIndex(ctx.getStop().getStopIndex() + 1);		
		return Collections.singletonList(statement);
	}

	public List<ParsedSqlQuery> buildStatement(SqlStmtContext ctx) {
		ParsedSqlQuery stmt = (ParsedSqlQuery) statementVisitor.visit(ctx);
		// A null result from the statement visitor is reported as a syntax error or unsupported
		// statement, quoting the statement's source text.
		if (stmt == null)
			throw new UnsupportedOperationException("Syntax error or statement not supported:\n\n" + sourceText(ctx));

		return Collections.singletonList(stmt);
	}

	public List<ParsedSqlQuery> rejectUnexpectedCharacters(t3.utils.parser.context.ErrorContext ctx) {
		// Joins the text of every unexpected token with no separator, so tokens '$' and '#' give
		// '$#'.
		throw new RuntimeException("Unexpected character(s): " +
				String.join("", ctx.getUnexpectedChars()
						.stream()
						.map(ParseTree::getText)
						.collect(Collectors.toList())));
	}

	@Override
	public List<ParsedSqlQuery> visitNode(t3.utils.parser.context.ErrorContext ctx) {
		return rejectUnexpectedCharacters(ctx);
	}

	@Override
	public List<ParsedSqlQuery> visitNode(SqlStmtContext ctx) {
		return buildStatement(ctx);
	}

	@Override
	public List<ParsedSqlQuery> visitNode(SqlStmtItemContext ctx) {
		return collectStatementList(ctx);
	}

	@Override
	public List<ParsedSqlQuery> visitNode(StatementListsContext ctx) {
		return collectStatements(ctx);
	}

	@Override
	public List<ParsedSqlQuery> visitNode(ProgramContext ctx) {
		return collectRoot(ctx);
	}

}

/*
 * Translates one parsed SQL statement into a MongoQuery by sending each statement node through
 * visitNode. Select forms are built in two layers. An inner builder fills a fresh MongoQuery from
 * FROM, WHERE, GROUP BY/HAVING, DISTINCT and the result columns, using helper visitors held in
 * fields. An outer builder wraps that result in another MongoQuery and adds ORDER BY and LIMIT.
 * Every other statement type is rejected with UnsupportedStatementException naming it. Exceptions
 * raised while building are converted with toParseException against the node being translated.
 */
package t3.utils.query.expression;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.math3.util.Pair;

import t3.utils.parser.context.SelectOrValuesContext;
import t3.utils.query.expression.parser.SelectWithStatementContext;
import t3.utils.query.expression.parser.SelectWithFromContext;
import t3.utils.parser.context.RollbackStmtContext;
import t3.utils.parser.context.PragmaStmtContext;
import t3.utils.parser.context.SavepointStmtContext;
import t3.utils.parser.context.UpdateStmtLimitedContext;
import t3.utils.parser.context.WhereClauseContext;
import t3.utils.parser.context.LimitClause;
import t3.utils.parser.context.OrderByClauseContext;
import t3.utils.parser.context.ResultColumnListContext;
import t3.utils.query.expression.parser.SimpleSelectContext;
import t3.utils.parser.context.InsertStmtContext;
import t3.utils.query.expression.parser.UpdateContext;
import t3.utils.parser.context.ReindexStmtContext;
import t3.utils.parser.context.VacuumStmtContext;
import t3.utils.parser.context.ReleaseStmtContext;

public class SqlQueryVisitor extends SqlParseVisitor<Object> {
		
	/**
	 * The helper visitors are created in field initializers, which run after super(q) returns, so
	 * each receives the query field as the superclass constructor left it. The same instances are
	 * reused for every statement this visitor translates.
	 */
	private FromClauseVisitor fromVisitor = new FromClauseVisitor(query);
	/**
	 * Reduces an ORDER BY clause to the single Expression given to MongoQuery.orderBy.
	 */
	private OrderByVisitor expressionVisitor = new OrderByVisitor(query);
	/**
	 * Used by buildSelect for the WHERE clause; its result goes to MongoQuery.where.
	 */
	private ParenthesizedVisitor limitVisitor = new ParenthesizedVisitor(query);
	/**
	 * Used by buildSelect for the result-column list; its result goes to MongoQuery.select.
	 */
	private ResultColumnVisitor whereVisitor = new ResultColumnVisitor(query);
	/**
	 * Parses a LIMIT clause into a (limit, offset) pair that applyLimit reads.
	 */
	private LimitVisitor limitOffsetVisitor = new LimitVisitor(query);
	/**
	 * Translates both the GROUP BY clause and the HAVING clause read from it.
	 */
	private GroupByVisitor groupVisitor = new GroupByVisitor(query);

	SqlQueryVisitor(String q) {
		super(q);
	}

	/**
	 * Copies limit and offset from the LIMIT clause onto the query. A null clause changes nothing,
	 * and each half of the pair applies only when non-null. A pair (10, 20) sets limit 10 and skip
	 * 20, while (10, null) sets only the limit.
	 */
	private void applyLimit(MongoQuery query, LimitClause limitClause) {
		if (limitClause == null)
			return;
		
		Pair<Long, Long> limitOffset = limitOffsetVisitor.parseLimitOffset(limitClause);
		if (limitOffset.getFirst() != null)
			query.setLimit(limitOffset.getFirst());
		
		if (limitOffset.getSecond() != null)
			query.setSkip(limitOffset.getSecond());
	}
	
	/**
	 * A null ORDER BY clause leaves the query unchanged.
	 */
	private void applyOrderBy(MongoQuery query, OrderByClauseContext orderBy) {
		if (orderBy == null)
			return;
		
		Expression orderByExpression = expressionVisitor.visit(orderBy);
		query.orderBy(orderByExpression);
	}

	/**
	 * Handles a select that may start with WITH and end with ORDER BY and LIMIT. WITH and multiple
	 * select parts are rejected before anything is visited, so only select part 0 is ever
	 * translated.
	 */
	public MongoQuery buildSelectWithStatement(SelectWithStatementContext ctx) {
		if (ctx.getWithClause() != null)
			throw new QueryException(this, ctx, "WITH clause is not supported");

		if (ctx.getSelectParts().size() > 1)
			throw new UnsupportedStatementException(this, ctx, "Compound SELECT");

		try {
			// The inner part is visited first and then wrapped in a new MongoQuery, so the ORDER BY
			// and limit are applied to the outer query.
			MongoQuery query = new MongoQuery((MongoQuery) visit(ctx.getSelectPart(0)), this.query, ctx);
			applyOrderBy(query, ctx.getOrderBy());
			applyLimit(query, ctx.getLimit());
			return query;
		} catch (Exception e) {
			// Any exception from the inner visit, the cast or the clause helpers goes to
			// toParseException with this node, and the exception it returns is thrown.
			throw toParseException(ctx, e);
		}
	}
	
	/**
	 * Builds the inner query shared by both select forms that have a FROM clause. A fresh
	 * MongoQuery is filled with FROM, then the optional WHERE, the optional GROUP BY with HAVING,
	 * the DISTINCT flag and last the result columns. Callers have already checked that fromClause
	 * is not null; where and group may be null.
	 */
	private MongoQuery buildSelect(ParserRuleContext ctx, t3.utils.parser.context.FromClause fromClause,
								   ResultColumnListContext paramList, boolean distinct, t3.utils.parser.context.GroupByClauseContext group,
								   WhereClauseContext where)
	{
		try {
			MongoQuery query = new MongoQuery(this.query, ctx);

			// The FROM visitor yields a list of JoinClause values, which are wrapped into one
			// ExpressionList for from().
			List<JoinClause> cores = fromVisitor.visit(fromClause);
			query.from(new ExpressionList(cores));
			
			if (where != null)
				query.where(limitVisitor.visit(where));

			if (group != null) {
                query.groupBy(groupVisitor.visit(group));
                // HAVING is read from the GROUP BY context, so it is only translated when GROUP BY
                // is present, and it goes through the same visitor.
                t3.utils.parser.context.HavingClauseContext having = group.getHavingClause();
                if (having != null)
					query.having(groupVisitor.visit(having));
            }

			query.setDistinct(distinct);
			query.select(whereVisitor.visit(paramList));

			return query;
		} catch (Exception e) {
			throw toParseException(ctx, e);
		}
	}
	
	/**
	 * Entry point for the select-or-values form. A missing FROM clause is rejected here, before
	 * buildSelect runs, and DISTINCT is on whenever its token exists.
	 */
	public MongoQuery buildSelectFrom(SelectOrValuesContext ctx) {
		if (ctx.getFromClause() == null)
			throw new QueryException(this, ctx, "FROM clause must be present");

		return buildSelect(ctx, ctx.getFromClause(), ctx.getResultColumnList(), ctx.getDistinctToken() != null,
				ctx.getGroupByClause(), ctx.getWhere());
	}

	/**
	 * Unlike the other wrappers, this one has no check for compound parts; it visits the single
	 * select and then applies the ORDER BY and limit.
	 */
	public MongoQuery buildSimpleSelect(SimpleSelectContext ctx) {
		try {
			// visit dispatches the inner node to its visitNode override. A result that is not a
			// MongoQuery makes the cast throw ClassCastException, which the catch below turns into
			// a parse exception like any other failure.
			MongoQuery query = new MongoQuery((MongoQuery) visit(ctx.getSelect()), this.query, ctx);
			applyOrderBy(query, ctx.getOrderBy());
			applyLimit(query, ctx.getLimit());
			return query;
		} catch (Exception e) {
			throw toParseException(ctx, e);
		}
	}

	/**
	 * Wraps a select-core statement the same way as buildSelectWithStatement, but with no WITH
	 * check. More than one select part is rejected, so only part 0 is visited.
	 */
	public MongoQuery buildSelectCore(t3.utils.parser.context.SelectCoreStmt ctx) {
		if (ctx.getSelectOrValuesList().size() > 1)
			throw new UnsupportedStatementException(this, ctx, "Compound SELECT");

		try {
			MongoQuery query = new MongoQuery((MongoQuery) visit(ctx.getSelectOrValues(0)), this.query, ctx);
			applyOrderBy(query, ctx.getOrderBy());
			applyLimit(query, ctx.getLimit());
			return query;
		} catch (Exception e) {
			throw toParseException(ctx, e);
		}
	}

	/**
	 * Counterpart of buildSelectFrom for the select-with-from form; the GROUP BY context is read
	 * through getPair and the result columns through getParamList.
	 */
	public MongoQuery buildSelectWithFrom(SelectWithFromContext ctx) {
		if (ctx.getFromClause() == null)
			throw new QueryException(this, ctx, "FROM clause must be present");

		return buildSelect(ctx, ctx.getFromClause(), ctx.getParamList(), ctx.getDistinctToken() != null,
				ctx.getPair(), ctx.getWhere());
	}

	/**
	 * Every reject method throws UnsupportedStatementException with the statement's display name
	 * and never returns normally. The MongoQuery return type only lets the visitNode overrides
	 * return the call directly.
	 */
	public MongoQuery rejectCompoundSelect(t3.utils.parser.context.CompoundSelectStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
	}
		
	/**
	 * One message covers both INSERT and REPLACE.
	 */
	public MongoQuery rejectInsert(InsertStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "INSERT/REPLACE");
	}
	
	public MongoQuery rejectUpdate(UpdateContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "UPDATE");
	}

    /**
     * Limited UPDATE reports the same name as plain UPDATE.
     */
    public MongoQuery rejectUpdate(UpdateStmtLimitedContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "UPDATE");
    }

	public MongoQuery rejectAlterTable(t3.utils.query.expression.parser.AlterTableContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "ALTER TABLE");
	}

	public MongoQuery rejectCreateIndex(t3.utils.parser.context.CreateIndexStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "CREATE INDEX");
	}

	public MongoQuery rejectCreateTable(t3.utils.parser.context.CreateTableStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "CREATE TABLE");
	}

	public MongoQuery rejectCreateTrigger(t3.utils.query.expression.parser.CreateTriggerContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "CREATE TRIGGER");
	}

	public MongoQuery rejectCreateView(t3.utils.parser.context.CreateViewStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "CREATE VIEW");
	}

	public MongoQuery rejectDelete(t3.utils.parser.context.DeleteStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "DELETE");
	}

    /**
     * Limited DELETE reports the same name as plain DELETE.
     */
    public MongoQuery rejectDelete(t3.utils.parser.context.DeleteLimitedStmt ctx) {
        throw new UnsupportedStatementException(this, ctx, "DELETE");
    }

	public MongoQuery rejectDropIndex(t3.utils.parser.context.DropIndexStmt ctx) {
		throw new UnsupportedStatementException(this, ctx, "DROP INDEX");
	}

	public MongoQuery rejectDropTable(t3.utils.parser.context.DropTableStmt ctx) {
		throw new UnsupportedStatementException(this, ctx, "DROP TABLE");
	}

	public MongoQuery rejectDropTrigger(t3.utils.parser.context.DropTriggerStmt ctx) {
		throw new UnsupportedStatementException(this, ctx, "DROP TRIGGER");
	}

	public MongoQuery rejectDropView(t3.utils.parser.context.DropViewStmt ctx) {
		throw new UnsupportedStatementException(this, ctx, "DROP VIEW");
	}

    public MongoQuery rejectReindex(ReindexStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "REINDEX");
    }

    public MongoQuery rejectRollback(RollbackStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ROLLBACK");
    }

    public MongoQuery rejectSavepoint(SavepointStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "SAVEPOINT");
    }

    public MongoQuery rejectPragma(PragmaStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "PRAGMA");
    }

    public MongoQuery rejectRelease(ReleaseStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "RELEASE");
    }

	public MongoQuery rejectVacuum(VacuumStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "VACUUM");
	}

	public MongoQuery rejectAnalyze(t3.utils.parser.context.AnalyzeStmtContext ctx) {
		throw new UnsupportedStatementException(this, ctx, "ANALYZE");
	}

    /**
     * One message covers both COMMIT and END.
     */
    public MongoQuery rejectCommit(t3.utils.query.expression.parser.CommitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "COMMIT/END");
    }

    public MongoQuery rejectCreateVirtualTable(t3.utils.parser.context.CreateVirtualTableStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE VIRTUAL TABLE");
    }

    public MongoQuery rejectDetach(t3.utils.parser.context.DetachStmt ctx) {
        throw new UnsupportedStatementException(this, ctx, "DETACH");
    }

    public MongoQuery rejectAttach(t3.utils.parser.context.AttachStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ATTACH");
    }

    public MongoQuery rejectBegin(t3.utils.parser.context.BeginStmtContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "BEGIN");
    }
	
	/**
	 * Each visitNode override sends one node type to a build or reject method. Only the five
	 * select overrides can return a value, always a MongoQuery, and all others end in an
	 * exception.
	 */
	@Override
	public Object visitNode(SelectWithFromContext ctx) {
		return buildSelectWithFrom(ctx);
	}
	
	@Override
	public Object visitNode(VacuumStmtContext ctx) {
		return rejectVacuum(ctx);
	}
	
	@Override
	public Object visitNode(UpdateStmtLimitedContext ctx) {
		return rejectUpdate(ctx);	
	}
	
	@Override
	public Object visitNode(UpdateContext ctx) {
		return rejectUpdate(ctx);
	}
	
	@Override
	public Object visitNode(SelectOrValuesContext ctx) {
		return buildSelectFrom(ctx);
	}
	
	/**
	 * The outer select forms below wrap an inner translated query and then add ORDER BY and LIMIT
	 * to the wrapper.
	 */
	@Override
	public Object visitNode(SelectWithStatementContext ctx) {
		return buildSelectWithStatement(ctx);
	}

	@Override
	public Object visitNode(SimpleSelectContext ctx) {
		return buildSimpleSelect(ctx);
	}

	@Override
	public Object visitNode(SavepointStmtContext ctx) {
		return rejectSavepoint(ctx);
	}

	@Override
	public Object visitNode(RollbackStmtContext ctx) {
		return rejectRollback(ctx);
	}
	
	@Override
	public Object visitNode(ReleaseStmtContext ctx) {
		return rejectRelease(ctx);
	}
	
	@Override
	public Object visitNode(ReindexStmtContext ctx) {
		return rejectReindex(ctx);
	}
	
	@Override
	public Object visitNode(PragmaStmtContext ctx) {
		return rejectPragma(ctx);
	}
	
	@Override
	public Object visitNode(InsertStmtContext ctx) {
		return rejectInsert(ctx);
	}

	@Override
	public Object visitNode(t3.utils.parser.context.SelectCoreStmt ctx) {
		return buildSelectCore(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.DropViewStmt ctx) {
		return rejectDropView(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.DropTriggerStmt ctx) {
		return rejectDropTrigger(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.DropTableStmt ctx) {
		return rejectDropTable(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.DropIndexStmt ctx) {
		return rejectDropIndex(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.DetachStmt ctx) {
		return rejectDetach(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.DeleteLimitedStmt ctx) {
		return rejectDelete(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.DeleteStmtContext ctx) {
		return rejectDelete(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.CreateVirtualTableStmtContext ctx) {
		return rejectCreateVirtualTable(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.CreateViewStmtContext ctx) {
		return rejectCreateView(ctx);
	}

	@Override
	public Object visitNode(t3.utils.query.expression.parser.CreateTriggerContext ctx) {
		return rejectCreateTrigger(ctx);
	}
	
	@Override
	public Object visitNode(t3.utils.parser.context.CreateTableStmtContext ctx) {
		return rejectCreateTable(ctx);
	}

	@Override
	public Object visitNode(t3.utils.parser.context.CreateIndexStmtContext ctx) {
		return rejectCreateIndex(ctx);
	}

	/**
	 * A compound select reached as its own node is rejected outright. This matches the size checks
	 * in buildSelectWithStatement and buildSelectCore, which reject more than one select part.
	 */
	@Override
	public Object visitNode(t3.utils.parser.context.CompoundSelectStmtContext ctx) {
		return rejectCompoundSelect(ctx);
	}

	@Override
	public Object visitNode(t3.utils.query.expression.parser.CommitContext ctx) {
		return rejectCommit(ctx);
	}

	@Override
	public Object visitNode(t3.utils.parser.context.BeginStmtContext ctx) {
		return rejectBegin(ctx);
	}

	@Override
	public Object visitNode(t3.utils.parser.context.AttachStmtContext ctx) {
		return rejectAttach(ctx);
	}

	@Override
	public Object visitNode(t3.utils.parser.context.AnalyzeStmtContext ctx) {
		return rejectAnalyze(ctx);
	}

	@Override
	public Object visitNode(t3.utils.query.expression.parser.AlterTableContext ctx) {
		return rejectAlterTable(ctx);
	}

}

/*
 * Builds the list of JoinClause entries for a FROM clause. joinChain turns the first table into a
 * CROSS entry with no condition. For each join operator it then appends an entry with the LEFT,
 * INNER or CROSS type, the next table's name and alias, and an ON constraint translated by a new
 * ExpressionVisitor. fromTableRef handles one table reference. When child results are aggregated,
 * the lists are concatenated in order, starting from an empty list.
 */
package t3.utils.query.expression;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import t3.utils.parser.context.JoinClauseContext;
import t3.utils.parser.context.JoinConstraintContext;
import t3.utils.parser.context.JoinOperatorContext;
import t3.utils.parser.context.TableOrSubqueryContext;

public class FromClauseVisitor extends SqlParseVisitor<List<JoinClause>> {

    public FromClauseVisitor(String sqlText) {
        super(sqlText);
    }

    /**
     * Rejects INDEXED clauses, table functions and subqueries. The table expression must visit to
     * an Identifier, so "db.t" gives the name "db.t". The alias is optional and stays null when
     * absent. Returns a mutable one-element list so joinChain can append to it.
     */
    public List<JoinClause> fromTableRef(TableOrSubqueryContext clause) {
        if (clause.getIndexed() != null) {
            throw new SqlTranslationException(sqlText, clause, "INDEXED clause is not supported");
        }

        if (clause.getTableFunction() != null) {
            throw new SqlTranslationException(sqlText, clause, "Table functions are not supported");
        }

        if (clause.getSelectStatement() != null) {
            throw new SqlTranslationException(sqlText, clause, "Nested SELECT statements are not supported");
        }

        Expression tableName = new ExpressionVisitor(sqlText).visit(clause.getExpr());
        if (!(tableName instanceof Identifier)) {
            throw new RuntimeException("unexpected result for table name parsing: " + tableName);
        }
        String datasetName = ((Identifier) tableName).getIdentifier();

        String alias = null;
        if (clause.getTableAlias() != null) {
            Expression exprAlias = new ExpressionVisitor(sqlText).visit(clause.getTableAlias());
            if (!(exprAlias instanceof Identifier)) {
                throw new RuntimeException("unexpected result for table alias parsing: " + exprAlias);
            }

            Identifier idAlias = (Identifier) exprAlias;
            alias = idAlias.getIdentifier();
        }

        // The table is typed CROSS with a null condition; joinChain copies only the name and alias
        // from such an entry.
        return Lists.newArrayList(new JoinClause(JoinType.CROSS, datasetName, alias, null));
    }

    public List<JoinClause> joinChain(JoinClauseContext list) {
        List<JoinClause> joins = fromTableRef(list.getTableOrSubquery(0));

        // After the first table, the children come in triples of operator, table and constraint,
        // so 7 children give 2 joins. The assert checks this only when assertions are enabled.
        int numJoins = (list.getChildCount() - 1) / 3;
        assert (list.getChildCount() - 1) % 3 == 0;

        for (int i = 0; i < numJoins; ++i) {
            JoinOperatorContext op = list.getJoinOperator(i);
            if (op.getNaturalToken() != null) {
                throw new SqlTranslationException(sqlText, op, "NATURAL JOIN is not possible without a schema");
            }
            else {
                // LEFT is checked before INNER and INNER before CROSS; with none of these tokens
                // present, the join is rejected.
                JoinType joinType = op.getLeftToken() != null ? JoinType.LEFT
                                  : op.getInnerToken() != null ? JoinType.INNER
                                  : op.getCrossToken() != null ? JoinType.CROSS
                                  : null;

                if (joinType == null) {
                    throw new SqlTranslationException(sqlText, op, "type of JOIN must be specified (INNER, LEFT or CROSS)");
                }

                JoinClause singletonJoin = fromTableRef(list.getTableOrSubquery(i + 1)).get(0);
                assert singletonJoin.getOnCondition() == null;

                DocumentExpression joinConstraint = null;
                JoinConstraintContext callExpr = list.getJoinConstraint(i);
                // An ON expression is rejected for CROSS joins. For LEFT and INNER joins it must
                // translate to a DocumentExpression, so a constant such as ON 1 fails. Without ON
                // the constraint stays null, even for LEFT and INNER joins.
                if (callExpr.getExpr() != null) {
                    if (joinType == JoinType.CROSS) {
                        throw new SqlTranslationException(sqlText, op, "CROSS JOIN does not require an ON expression");
                    }
                    else {
                        Expression exprConstraint = new ExpressionVisitor(sqlText).visit(callExpr.getExpr());
                        if (!(exprConstraint instanceof DocumentExpression)) {
                            throw new SqlTranslationException(sqlText, callExpr, "JOIN constraint must be an expression, not a constant value");
                        }
                        joinConstraint = (DocumentExpression) exprConstraint;
                    }
                }

                joins.add(new JoinClause(
                        joinType,
                        singletonJoin.getName(),
                        singletonJoin.getAlias(),
                        joinConstraint));
            }
        }

        return joins;
    }

    /**
     * Appends list2 to list1 in place and returns list1; a null list2 leaves list1 unchanged.
     */
    protected List<JoinClause> mergeLists(List<JoinClause> list1, List<JoinClause> list2) {
        if (list2 != null) {
            list1.addAll(list2);
        }
        return list1;
    }

    protected List<JoinClause> newEmptyList() {
        return new ArrayList<>();
    }

    @Override
    public List<JoinClause> visitNode(JoinClauseContext list) {
        return joinChain(list);
    }

    @Override
    public List<JoinClause> visitNode(TableOrSubqueryContext clause) {
        return fromTableRef(clause);
    }

    /**
     * Child results are merged into the running list, which starts as a new empty ArrayList.
     */
    @Override
    protected List<JoinClause> aggregateResult(List<JoinClause> aggregate, List<JoinClause> nextResult) {
        return mergeLists(aggregate, nextResult);
    }

    @Override
    protected List<JoinClause> defaultResult() {
        return newEmptyList();
    }
}

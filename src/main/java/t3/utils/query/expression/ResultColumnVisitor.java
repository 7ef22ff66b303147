/*
 * Translates a SELECT result column list. Each column becomes its translated expression, and the
 * list becomes an ExpressionList or, if any column translates to null, a single StarExpression.
 * Qualified stars and column aliases are rejected.
 */
package t3.utils.query.expression;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import t3.utils.parser.context.ResultColumnContext;
import t3.utils.parser.context.ResultColumnListContext;

public class ResultColumnVisitor extends ExpressionVisitor {
    public ResultColumnVisitor(String sqlText) {
        super(sqlText);
    }


    /**
     * A star column yields a StarExpression element, not null, so "a, *" stays a two-element list.
     * Only a column whose expression visits to null turns the whole selection into a
     * StarExpression.
     */
    public Expression visitResultColumns(ResultColumnListContext params) {
        List<Expression> exprList = params.getResultColumns().stream()
                .map(this::visitResultColumn)
                .collect(Collectors.toList());

        if (exprList.stream().anyMatch(Objects::isNull)) {
            return new StarExpression();
        }
        else {
            return new ExpressionList(exprList);
        }
    }

    /**
     * Checks run in order: an item with a receiver is rejected, an item without an expression is a
     * bare star, an item with an owner is rejected, and anything else is visited.
     */
    public Expression visitResultColumn(ResultColumnContext item) {
        if (item.getReceiver() != null) {
            throw new SqlTranslationException(sqlText, item, "No support for result column by table name");
        }
        else if (item.getExpr() == null){
            return new StarExpression();
        }
        else if (item.getOwner() != null){
            throw new SqlTranslationException(sqlText, item, "column aliases are not supported");
        }
        else {
            return visit(item.getExpr());
        }
    }

    @Override
    public Expression visitNode(ResultColumnContext item) {
        return visitResultColumn(item);
    }

    @Override
    public Expression visitNode(ResultColumnListContext params) {
        return visitResultColumns(params);
    }
}

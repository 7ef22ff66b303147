/*
 * Translates ORDER BY terms into sort documents. Each term becomes a field comparison of its
 * expression against 1 for ascending or -1 for descending, and the terms are combined in clause
 * order with DocumentExpression.ofList.
 */
package t3.utils.query.expression;

import java.util.stream.Collectors;

import t3.utils.parser.context.OrderingTermContext;
import t3.utils.parser.context.OrderByClauseContext;

public class OrderByVisitor extends ExpressionVisitor {

    public OrderByVisitor(String sqlText) {
        super(sqlText);
    }

    // An ordering term maps its expression to 1 (ascending) or -1 (descending)
    public Expression visitOrderingTerm(OrderingTermContext item) {
        // The expression is visited before COLLATE is checked, so errors in the expression are
        // reported first.
        Expression expr = visit(item.getExpr());
        if (item.getCollateToken() != null) {
            throw new SqlTranslationException(sqlText, item, "COLLATION clause is not supported");
        }

        // "age DESC" gives a comparison of age with -1, and a term with no DESC gives 1. Builder
        // failures are wrapped with the term's context.
        try {
            return DocumentExpression.createFieldComparison(expr,
                Literal.of(item.getDescToken() != null ? -1 : 1));
        }
        catch (Exception e) {
            throw new SqlTranslationException(sqlText, item, e);
        }
    }

    /**
     * Each term must translate to a DocumentExpression for the cast to succeed; the terms keep
     * their source order.
     */
    public Expression visitOrderingTerms(OrderByClauseContext order_by) {
        return DocumentExpression.ofList(order_by.getOrderingTerms().stream()
            .map(this::visit)
            .map(DocumentExpression.class::cast)
            .collect(Collectors.toList()));
    }

    @Override
    public Expression visitNode(OrderByClauseContext order_by) {
        return visitOrderingTerms(order_by);
    }

    @Override
    public Expression visitNode(OrderingTermContext item) {
        return visitOrderingTerm(item);
    }
}

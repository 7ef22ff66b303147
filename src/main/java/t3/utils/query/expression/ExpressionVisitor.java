/*
 * Translates parsed SQL expression trees into Expression objects that describe MongoDB query
 * documents. Each visitNode overload passes one parse-context type to a named visit method. That
 * method calls visit on the child contexts and builds DocumentExpression, Literal, Identifier and
 * ExpressionList nodes. All comparisons go through visitBinaryComparison, which keeps the field on
 * the left and takes Mongo operators from OPERATOR_TO_MONGO and REVERSED_OPERATOR. Constructs that
 * cannot be translated raise UnsupportedSqlException, and failures inside the expression builders
 * are wrapped by toParseException together with the context that caused them.
 */
package t3.utils.query.expression;

import com.google.common.collect.ImmutableMap;
import com.mongodb.BasicDBObject;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;

import app.utils.NumberNormalizer;
import app.utils.TextUtils;
import t3.utils.query.expression.parser.AndContext;
import t3.utils.parser.context.Argument;
import t3.utils.query.expression.parser.BetweenContext;
import t3.utils.query.expression.parser.BindParameterContext;
import t3.utils.query.expression.parser.CaseContext;
import t3.utils.query.expression.parser.CollateContext;
import t3.utils.query.expression.parser.ComparisonContext;
import t3.utils.parser.context.DeclContext;
import t3.utils.query.expression.parser.FunctionCallContext;
import t3.utils.query.expression.parser.InContext;
import t3.utils.query.expression.parser.IsContext;
import t3.utils.query.expression.parser.LikeContext;
import t3.utils.parser.context.LiteralContext;
import t3.utils.query.expression.parser.LiteralExpressionContext;
import t3.utils.query.expression.parser.LiteralValueContext;
import t3.utils.query.expression.parser.NullCheckContext;
import t3.utils.query.expression.parser.OperationContext;
import t3.utils.query.expression.parser.OrContext;
import t3.utils.query.expression.parser.ParenContext;
import t3.utils.query.expression.parser.QualifiedNameContext;
import t3.utils.query.expression.parser.RaiseContext;
import t3.utils.query.expression.parser.SubqueryContext;
import t3.utils.query.expression.parser.UnaryContext;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shelljson.JsonParseException;

/**
 * Subclasses override visitNode for clause-level contexts and reuse these methods for the
 * expressions inside those clauses.
 */
public class ExpressionVisitor extends SqlParseVisitor<Expression> {

    /**
     * Package-private constructor; the SQL text goes to the base class and later appears in
     * translation errors.
     */
    ExpressionVisitor(String sqlText) {
        super(sqlText);
    }

    // Maps SQL comparison operators to MongoDB query operators.
    private static final ImmutableMap OPERATOR_TO_MONGO = new ImmutableMap.Builder()
        .put("=", "$eq")
        .put("==", "$eq")
        .put("!=", "$ne")
        .put("<>", "$ne")
        .put("<", "$lt")
        .put("<=", "$lte")
        .put(">", "$gt")
        .put(">=", "$gte")
        .build();


    // Operator to use when the two operands are swapped.
    private static final ImmutableMap REVERSED_OPERATOR = new ImmutableMap.Builder()
        .put("$eq", "$eq")
        .put("$ne", "$ne")

        .put("$lt", "$gt")
        .put("$gte", "$lte")

        .put("$gt", "$lt")
        .put("$lte", "$gte")

        .build();




    /**
     * Compares the expression with NullLiteral.NULL by passing no second child. It uses $eq when
     * neither NOT token is present and $ne otherwise, so a NOT NULL check becomes an $ne operation
     * of the field against NULL.
     */
    public Expression visitEqualityIs(NullCheckContext equality) {
        if (equality.getNot() == null && equality.getNotNull() == null) {
            return visitBinaryComparison(equality, equality.getExpression(), "$eq", null);
        }
        else {
            return visitBinaryComparison(equality, equality.getExpression(), "$ne", null);
        }
    }

    /**
     * CASE is rejected outright, whatever its branches hold.
     */
    public Expression visitCase(CaseContext ctx) {
        throw new UnsupportedSqlException(this, ctx, "CASE statements are not supported");
    }

    /**
     * Sign operators are folded into numeric constants at translation time, so "-5" visits literal
     * 5 and returns Literal.of(NumberNormalizer.negate(5)) and "+" returns the operand unchanged.
     * A sign on a non-numeric operand, such as a column name, is rejected. NOT wraps the
     * translated operand in a $not document.
     */
    public Expression visitUnaryOp(UnaryContext unaryExpr) {
        Expression inner = visit(unaryExpr.getExpression());
        if (unaryExpr.getUnaryOperator() != null) {
            // only + and - on numeric operands are supported
            String op = unaryExpr.getUnaryOperator().getText();
            if (inner.getValue() instanceof Number) {
                if ("+".equals(op))
                    return inner;
                else if ("-".equals(op))
                    return Literal.of(NumberNormalizer.negate((Number) inner.getValue()));
            }
            // Reached for any sign operator whose operand is not a numeric value, and for any
            // operator text other than + or -.
            throw new UnsupportedSqlException(this, unaryExpr, "Operator '" + op + "' is not supported in this context");
        }
        else if (unaryExpr.getNot() != null) {
            return DocumentExpression.createUnary("$not", inner);
        }
        else {
            // The context has neither a sign operator nor NOT.
            throw new UnsupportedSqlException(this, unaryExpr, "Unknown unary operator");
        }
    }

    /**
     * Visits the operands in their source order and places them all under one $and with an
     * ExpressionList, so "a AND b AND c" becomes a single three-element $and.
     */
    public Expression visitAnd(AndContext ctx) {
        List<Expression> args = ctx.getExpressions().stream()
                .map(this::visit)
                .collect(Collectors.toList());
        return DocumentExpression.createUnary("$and", new ExpressionList(args));
    }

    public Expression visitBinaryOp(ComparisonContext binaryExpr) {
        // The operator token is child 1, between the two operands. Text not listed in
        // OPERATOR_TO_MONGO gives a null operator.
        String op = (String) OPERATOR_TO_MONGO.get(binaryExpr.getChild(1).getText());
        return visitBinaryComparison(binaryExpr, binaryExpr.getExpression(0), op, binaryExpr.getExpression(1));
    }

    /**
     * The pattern (operand 1) and the optional ESCAPE operand (operand 2) must both be string
     * literals, because they are turned into a RegexLiteral at translation time. The keyword that
     * is present picks likeLiteral, regexpLiteral or similarLiteral. The result is a field
     * comparison of operand 0 against that regex.
     */
    public Expression visitLikeExpr(LikeContext equality) {
        Expression pattern = visit(equality.getExpression(1));

        if (!(pattern instanceof StringLiteral)) {
            throw new UnsupportedSqlException(this, equality.getExpression(1),
                "Only string literals are supported for LIKE/REGEXP/MATCH expressions");
        }
        String likeStr = ((StringLiteral) pattern).getString();

        // The escape operand is visited only when ESCAPE is present; otherwise escapeStr stays
        // null for the regex builders.
        Expression escapeExp = equality.getEscape() != null
                ? visit(equality.getExpression(2))
                : null;

        if (escapeExp != null && !(escapeExp instanceof StringLiteral)) {
            throw new UnsupportedSqlException(this, equality.getExpression(2),
                "Only string literals are supported for ESCAPE expressions");
        }
        String escapeStr = escapeExp != null ? ((StringLiteral) escapeExp).getString() : null;

        RegexLiteral expr;
        // Every exception thrown in this block passes through toParseException with this context,
        // including the UnsupportedSqlException raised for MATCH.
        try {
            if (equality.getLike() != null) { // LIKE
                expr = RegexLiteral.likeLiteral(likeStr, escapeStr);
            } else if (equality.getMatch() != null) {       // MATCH
                throw new UnsupportedSqlException(this, equality, "MATCH expression is not supported");
            } else if (equality.getRegexp() != null) {         // REGEXP
                expr = RegexLiteral.regexpLiteral(likeStr, escapeStr);
            } else if (equality.getSimilar() != null) {
                expr = RegexLiteral.similarLiteral(likeStr, escapeStr);
            } else {
                throw new UnsupportedSqlException(this, equality, "Expression is not supported");
            }

            // With NOT, $not wraps only the regex, so the result is still a comparison on the
            // field.
            if (equality.getNot() != null) {
                return DocumentExpression.createFieldComparison(visit(equality.getExpression(0)), DocumentExpression.createUnary("$not", expr));
            }
            else {
                return DocumentExpression.createFieldComparison(visit(equality.getExpression(0)), expr);
            }
        } catch (Exception e) {
            throw toParseException(equality, e);
        }
    }

    /**
     * Translates an IS comparison between two expressions: IS maps to $eq and IS NOT maps to $ne.
     */
    public Expression visitEquality(IsContext equality) {
        return visitBinaryComparison(equality, equality.getExpression(0), equality.getNot() != null ? "$ne" : "$eq", equality.getExpression(1));
    }

    /**
     * Parentheses only group terms, so the inner expression's translation is returned as it is.
     */
    public Expression visitParenExpr(ParenContext c) {
        return visit(c.getExpression());
    }

    public Expression visitBindParam(BindParameterContext c) {
        throw new UnsupportedSqlException(this, c, "BIND_PARAM clause is not supported");
    }

    /**
     * The message names the second child of the context, which is the operator.
     */
    public Expression visitOperation(OperationContext postfixOp) {
        throw new UnsupportedSqlException(this, postfixOp,
            "OPERATION clause is not supported for operator '" + postfixOp.getChild(1) + "'");
    }

    /**
     * Visits the operand, the lower bound and the upper bound in that order. With NOT it returns
     * the BetweenExpression's getCondition() result; otherwise it returns the BetweenExpression
     * itself. Any failure while building is wrapped with this context.
     */
    public Expression visitBetween(BetweenContext between) {
        try {
            BetweenExpression theThing = new BetweenExpression(
                    visit(between.getExpression(0)),
                    visit(between.getExpression(1)),
                    visit(between.getExpression(2)));

            return between.getNot() != null
                    ? theThing.getCondition()
                    :  theThing;
        }
        catch (Exception e) {
            throw toParseException(between, e);
        }
    }

    // select ... from (select abc, efh from def)...
    public Expression visitSubquery(SubqueryContext c) {
        throw new UnsupportedSqlException(this, c,
                "Nested SELECT statements are not supported");
    }

    /**
     * DISTINCT inside a call is rejected first. The function name node must visit to an
     * Identifier, and FunctionRegistry then builds the call from that name and the argument
     * expression.
     */
    public Expression visitFunction(FunctionCallContext functionExpr) {
        if (functionExpr.getDistinct() != null) {
            throw new UnsupportedSqlException(this, functionExpr,
                    "DISTINCT clause is not supported in functions");
        }

        Expression arg;

        // Without an argument list, a call with exactly four children is taken as a star argument,
        // as in COUNT(*), and gets a one-element list holding a StarExpression. Any other call
        // without a list passes null arguments.
        if (functionExpr.getExpressionList() == null && functionExpr.getChildCount() == 4) {
            // COUNT(*) is designated by function '(*)'
            arg = new ExpressionList(Collections.singleton(new StarExpression()));
        }
        else arg = functionExpr.getExpressionList() != null
                ? visit(functionExpr.getExpressionList())
                : null;
        // A single argument arrives as a bare expression rather than a list, because visitExprList
        // collapses one-element lists.
        return wrapField((Identifier) visit(functionExpr.FUNCTION()), arg);

    }

    public Expression visitCollate(CollateContext c) {
        throw new UnsupportedSqlException(this, c, "COLLATE clause is not supported");
    }
    
    public Expression visitRaise(RaiseContext c){
        throw new UnsupportedSqlException(this, c, "RAISE statements are not supported");
    }
    
    /**
     * Only the expression-list form is translated. An InExpression is built from the tested
     * expression and the visited list, and NOT IN wraps it in $not. Because of visitExprList, "x
     * IN (5)" hands InExpression a bare literal instead of a list.
     */
    public Expression visitIn(InContext c){
        if (c.getExpressionList() == null) throw new UnsupportedSqlException(this, c, "expected expression list");
        try {
            InExpression expr = new InExpression(
                    visit(c.getExpression()),
                    visit(c.getExpressionList()));
            return c.getNot() != null
                    ? DocumentExpression.createUnary("$not", expr)
                    : expr;
        } catch (Exception e) {
            throw toParseException(c, e);
        }
    }

    public Expression visitLiteral(LiteralExpressionContext c) {
        LiteralValueContext literal = c.getLiteralValue();
        if (literal.getNumericLiteral() != null) {
            // Numeric text is converted by TextUtils.parseNumber.
            return Literal.of(TextUtils.parseNumber(literal.getText()));
        }
        else if (literal.getStringLiteral() != null) {
            // Strips one pair of matching single or double quotes and collapses doubled quote
            // characters inside them, so 'it''s' becomes it's.
            String txt = c.getText();
            if (txt.length() >= 2) {
                if (txt.startsWith("'") && txt.endsWith("'")) {
                    return Literal.of(txt.substring(1,txt.length()-1).replace("''", "'"));
                }
                else if (txt.startsWith("\"") && txt.endsWith("\"")) {
                    return Literal.of(txt.substring(1,txt.length()-1).replace("\"\"", "\""));
                }

            }
            // Text shorter than two characters, or not enclosed in matching quotes, yields null
            // instead of a literal.
            return null;
        }
        else if (literal.getNull() != null) {
            return NullLiteral.NULL;
        }
        else if (literal.getCurrentTime() != null) {
            // CURRENT_TIME, CURRENT_DATE and CURRENT_TIMESTAMP all become the current date and
            // time.
            return new DateValue(new Date());
        }
        else if (literal.getCurrentDate() != null) {
            // Like the CURRENT_TIME case, the date is captured once, when the expression is
            // translated.
            return new DateValue(new Date());
        }
        else if (literal.getCurrentTimestamp() != null) {
            return new DateValue(new Date());
        }
        else if (literal.getBlobLiteral() != null) {
            throw new UnsupportedSqlException(this, c, "BLOB literal is not supported");
        }
        else if (literal.getBooleanLiteral() != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; all other text
            // gives false.
            return Literal.of(Boolean.parseBoolean(literal.getText()));
        }
        else if (literal.getJsonLiteral() != null) {
            BasicDBObject object;
            try {
                // JSON literal text is parsed into a BasicDBObject, and a JsonParseException is
                // rewrapped with this context.
                object = new ExtendedJsonParser().parse(literal.getText());
                return Literal.of(object);
            }
            catch (JsonParseException e) {
                throw toParseException(c, e);
            }
        }
        else {
            throw new UnsupportedSqlException(this, c, "Unsupported literal");
        }
    }

    /**
     * Mirrors visitAnd: all operands, in source order, go under a single $or.
     */
    public Expression visitOr(OrContext ctx){
        List<Expression> args = ctx.getExpressions().stream().map(this::visit).collect(Collectors.toList());
        return DocumentExpression.createUnary("$or", new ExpressionList(args));
    }

    /**
     * When the context carries a type spec, that spec's upper-cased text is reported as a keyword,
     * along with the bracket and backtick quoting that would let it be used as a name.
     */
    public Expression visitColumnName(DeclContext c){
        if (c.getTypeSpec() != null) {
            String subject = c.getTypeSpec().getText().toUpperCase();
            throw new SqlTranslationException(sqlText, c, "SQL keyword '" + subject + "' may not be used as an identifier, but you may use [" + subject + "] or `" + subject + "` instead");
        }
        return new Identifier(c.getIdentifierToken().getText());
    }

    // identifier -> 'KEYWORD' | ID
    public Expression visitIdentifier(LiteralContext c) {
        // A keyword token is rejected with quoting advice in the same way; otherwise the ID
        // token's text becomes the Identifier.
        if (c.getKeyword() != null) {
            String subject = c.getKeyword().getText().toUpperCase();
            throw new SqlTranslationException(sqlText, c, "SQL keyword '" + subject + "' may not be used as an identifier, but you may use [" + subject + "] or `" + subject + "` instead");
        }

        return new Identifier(c.getIdToken().getText());
    }

    /**
     * Each name part goes through visitIdentifier, so keyword parts are rejected. The parts are
     * joined with dots into one Identifier, so parts a and b give "a.b".
     */
    public Expression visitQualifiedName(QualifiedNameContext q) {
        return new Identifier(String.join(".",
            q.getNameList().getIdentifiers().stream()
                .map(i -> ((Identifier) visitIdentifier(i)).getIdentifier())
                .collect(Collectors.toList())));
    }


    // a single expression, or a list of expressions
    public Expression visitExprList(Argument c){
        // A one-element list collapses to its element; two or more become an ExpressionList in
        // source order.
        if (c.getExpressions().size() == 1) {
            return visit(c.getExpression(0));
        }
        else {
            return new ExpressionList(c.getExpressions().stream()
                .map(this::visit)
                .collect(Collectors.toList()));
        }
    }

    /**
     * Overridable hook that builds a function call; args may be null for a call without arguments.
     */
    protected Expression wrapField(Identifier identifier, Expression args) {
        return FunctionRegistry.createFunction(identifier, args);
    }

    /**
     * Visits the left side and then the right side, using NULL when child2 is absent. If only the
     * right side is an identifier or aggregate, the sides are swapped so the field stays on the
     * left. The right side must then pass isOperand, and builder failures are wrapped with the
     * parent context.
     */
    private Expression visitBinaryComparison(ParserRuleContext parent, ParseTree child1, String op, ParseTree child2) {
        Expression datum = visit(child1);
        Expression matcher = child2 != null ? visit(child2) : NullLiteral.NULL;

        // keep the identifier or aggregate on the left side
        if (Expression.isIdentifierOrAggregate(matcher) && !Expression.isIdentifierOrAggregate(datum)) {
            Expression swap = matcher;
            matcher = datum;
            datum = swap;
            // Swapping the sides mirrors the operator, so "5 < x" becomes x $gt 5; $eq and $ne
            // stay as they are.
            op = (String) REVERSED_OPERATOR.get(op);
        }

        if (!Expression.isOperand(matcher)) {
            throw new UnsupportedSqlException(this, parent, "Unsupported operator argument: " + matcher);
        }

        try {
            return DocumentExpression.createOperation(datum, op, matcher);
        }
        catch (Exception e) {
            throw toParseException(parent, e);
        }
    }

    /**
     * Each visitNode overload from here on only forwards its context type to the matching named
     * method above.
     */
    @Override
    public Expression visitNode(DeclContext c) {
        return visitColumnName(c);
    }

    @Override
    public Expression visitNode(LiteralContext c) {
        return visitIdentifier(c);
    }

    @Override
    public Expression visitNode(OrContext ctx) {
        return visitOr(ctx);
    }

    @Override
    public Expression visitNode(LiteralExpressionContext c) {
        return visitLiteral(c);
    }

    @Override
    public Expression visitNode(InContext c) {
        return visitIn(c);
    }

    @Override
    public Expression visitNode(RaiseContext c) {
        return visitRaise(c);
    }

    @Override
    public Expression visitNode(CollateContext c) {
        return visitCollate(c);
    }

    @Override
    public Expression visitNode(FunctionCallContext functionExpr) {
        return visitFunction(functionExpr);
    }

    @Override
    public Expression visitNode(SubqueryContext c) {
        return visitSubquery(c);
    }

    @Override
    public Expression visitNode(BetweenContext between) {
        return visitBetween(between);
    }

    @Override
    public Expression visitNode(OperationContext postfixOp) {
        return visitOperation(postfixOp);
    }

    @Override
    public Expression visitNode(BindParameterContext c) {
        return visitBindParam(c);
    }

    @Override
    public Expression visitNode(ParenContext c) {
        return visitParenExpr(c);
    }

    @Override
    public Expression visitNode(IsContext equality) {
        return visitEquality(equality);
    }

    @Override
    public Expression visitNode(LikeContext equality) {
        return visitLikeExpr(equality);
    }

    @Override
    public Expression visitNode(ComparisonContext binaryExpr) {
        return visitBinaryOp(binaryExpr);
    }

    @Override
    public Expression visitNode(AndContext ctx) {
        return visitAnd(ctx);
    }

    @Override
    public Expression visitNode(UnaryContext unaryExpr) {
        return visitUnaryOp(unaryExpr);
    }

    @Override
    public Expression visitNode(CaseContext ctx) {
        return visitCase(ctx);
    }

    @Override
    public Expression visitNode(NullCheckContext equality) {
        return visitEqualityIs(equality);
    }

    @Override
    public Expression visitNode(QualifiedNameContext q) {
        return visitQualifiedName(q);
    }

    @Override
    public Expression visitNode(Argument c) {
        return visitExprList(c);
    }
}

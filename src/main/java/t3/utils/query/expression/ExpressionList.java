/*
 * Expression node whose value is an ordered, mutable ArrayList of child expressions. The list
 * operations delegate to that ArrayList. accept starts the visitor's list walk: begin, one call
 * per item, then end. The text form joins the children's text, and that text also drives equality
 * through the base class.
 */
package t3.utils.query.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExpressionList extends Expression implements Iterable<Expression> {

    /**
     * Elements are added without a type check; get casts each one to Expression only when it is
     * read.
     */
    public ExpressionList(Collection expressions) {
        this();
        addAll(expressions);
    }

    public ExpressionList() {
        super(new ArrayList<Expression>());
    }

    public void add(Expression expression) {
        ((List) getValue()).add(expression);
    }

    public void addAll(Collection expressions) {
        ((List) getValue()).addAll(expressions);
    }

    /**
     * Appends the other list's items in order; the other list keeps its own items.
     */
    public void addAllExpressions(ExpressionList list) {
        addAll((Collection) list.getValue());
    }

    public int size() {
        return ((List) getValue()).size();
    }

    public boolean isEmpty() {
        return ((List) getValue()).isEmpty();
    }

    public Expression get(int index) {
        return (Expression) ((List) getValue()).get(index);
    }

    public Stream stream() {
        return ((List) getValue()).stream();
    }

    @Override
    public Iterator<Expression> iterator() {
        return ((List) getValue()).iterator();
    }

    @Override
    public void accept(ExpressionTreeVisitor visitor) {
        visitor.visitList(this);
    }

    @Override
    public String toString() {
        // An empty list renders as "[]"; otherwise items whose text is x and y render as "[ x, y
        // ]".
        return !((List) getValue()).isEmpty() ?
                String.format("[ %s ]",
                        String.join(", ", (Iterable)((List) getValue()).stream()
                                .map(x -> x.toString())
                                .collect(Collectors.toList()))) : "[]";
    }
}

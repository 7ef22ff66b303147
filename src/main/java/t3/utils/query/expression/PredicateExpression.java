/*
 * Subclass of DocumentExpression for filter predicates that adds no members.
 */
package t3.utils.query.expression;

public class PredicateExpression extends DocumentExpression {}

/*
 * Declares an empty public class with no members.
 */
package t3.utils.query.expression;

public class QueryDefaults {
}

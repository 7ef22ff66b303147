/*
 * Kinds of join; FromClause skips the ON-condition checks for CROSS.
 */
package t3.utils.query.expression;

public enum JoinType {
    CROSS, INNER, LEFT
}

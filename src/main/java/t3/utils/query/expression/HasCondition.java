/*
 * Lets a node expose an optional condition document; a null condition means none.
 */
package t3.utils.query.expression;

public interface HasCondition {
    DocumentExpression getCondition();

    default boolean hasCondition() {
        return getCondition() != null;
    }
}

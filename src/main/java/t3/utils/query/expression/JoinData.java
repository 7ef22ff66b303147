/*
 * Holds a join's type, table name, alias and ON condition in final fields and serves as a
 * JoinClause's value; the alias is null when absent.
 */
package t3.utils.query.expression;

public class JoinData {
    public final JoinType joinType;
    public final String name;
    public final String alias;
    public final DocumentExpression condition;

    public JoinData(JoinType joinType, String name, String alias, DocumentExpression condition) {
        this.joinType = joinType;
        this.name = name;
        this.alias = alias;
        this.condition = condition;
    }
}

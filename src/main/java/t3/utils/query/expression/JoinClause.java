/*
 * Table node in a FROM clause. It holds a join type, table name, optional alias and ON condition
 * in a JoinData value, and the identifiers of that condition are attached later through
 * setIdentifiers. The effective name (the alias if present, else the name) is what identifiers'
 * table prefixes are matched against, both in FromClause's chain check and in getJoinKeys.
 */
package t3.utils.query.expression;

import java.util.Set;

import org.apache.commons.math3.util.Pair;

public class JoinClause extends TableExpression {
    public JoinClause(JoinType type, String name, String alias, DocumentExpression condition) {
        super(new JoinData(type, name, alias, condition));
    }

    public JoinType getJoinType() {
        return ((JoinData) getValue()).joinType;
    }

    public String getName() {
        return ((JoinData) getValue()).name;
    }

    public String getAlias() {
        return ((JoinData) getValue()).alias;
    }

    public String getEffectiveName() {
        return hasAlias() ? getAlias() : getName();
    }

    public boolean hasAlias() {
        return getAlias() != null;
    }

    public DocumentExpression getOnCondition() {
        return ((JoinData) getValue()).condition;
    }

    @Override
    public void accept(ExpressionTreeVisitor visitor) {
        visitor.visitJoin(this);
    }

    @Override
    public String toString() {
        // Equality is built on this text, so two joins differ when their type, name, alias or
        // condition text differ; a null alias adds nothing.
        return String.format("%s JOIN %s%s ON %s", getJoinType(), getName(), getAlias() != null ? " AS " + getAlias() : "", getOnCondition());
    }

    /**
     * Null until setIdentifiers is called; getJoinKeys and FromClause both iterate it.
     */
    private Set identifiers = null;

    public void setIdentifiers(Set identifiers) {
        this.identifiers = identifiers;
    }

    public Set getIdentifiers() {
        return identifiers;
    }

    /**
     * The identifier on the effective-name table goes first and any other goes second. With
     * several on one side, the last one seen wins, and a side with none stays null.
     */
    public Pair getJoinKeys() {
        Identifier first = null;
        Identifier second = null;

        for (Object object : identifiers) {
            Identifier identifier = (Identifier)object;

            if (identifier.getTableName().equals(getEffectiveName())) {
                first = identifier;
            } else {
                second = identifier;
            }
        }

        return new Pair(first, second);
    }

    /**
     * With alias o, qualify("id") gives "o.id".
     */
    public String qualify(String key) {
        return String.format("%s.%s", getEffectiveName(), key);
    }
}

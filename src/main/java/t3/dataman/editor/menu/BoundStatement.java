/*
 * Pairs a parsed SQL statement's text with its query node, binding that node to the owning view's
 * connection and default database at construction so it is ready to run.
 */
package t3.dataman.editor.menu;

import t3.utils.aj.query.BaseQuery;
import t3.utils.query.expression.ParsedSqlQuery;

class BoundStatement {

    final String statementText;
    private final BaseQuery queryNode;
    final SqlQueryView owner;

    public BoundStatement(SqlQueryView view, ParsedSqlQuery query) {
        this.owner = view;
        statementText = query.getText();
        queryNode = query.getNode();
        queryNode.setConnection(view.connection);
        queryNode.setDefaultDatabase(view.database);
    }

    public String getStatementText() {
        return statementText;
    }

    public BaseQuery getQueryNode() {
        return queryNode;
    }

}

/*
 * Renders the Details column of the result table as a dotted path of labels ending in the
 * connection. Labels come from the owner's shared NodeLabelProvider, and the color comes from the
 * node.
 */
package t3.utils.navigator;

import java.util.Optional;

import org.eclipse.swt.graphics.Color;

import t3.utils.tablecolumns.BaseColumnLabelProvider;

class DetailLabelProvider extends BaseColumnLabelProvider {
    final AbstractConnectionTreeSearch owner;
    DetailLabelProvider(AbstractConnectionTreeSearch owner){
        this.owner = owner;
    }
    
    public Color getColorOf(TreeNode element) {
        return element.getColor();
    }
    public String getLabelOf(TreeNode node) {
        TreeNode root = node;
        ConnectionNode connectionNode = null;
        DatabaseNode databaseNode = null;
        GroupChildNode parentNode = null;
        IndexNode indexNode = null;
        // Walks from the node itself up to the root. Later matches overwrite earlier ones, so for
        // each type the topmost node on the path is kept.
        while (root != null) {
            if (root instanceof ConnectionNode) {
                connectionNode = (ConnectionNode) root;
            }
            if (root instanceof DatabaseNode) {
                databaseNode = (DatabaseNode) root;
            }
            if (root instanceof GroupChildNode) {
                parentNode = (GroupChildNode) root;
            }
            if (root instanceof IndexNode) {
                indexNode = (IndexNode) root;
            }
            root = root.getParent();
        }
        // Levels not on the path become empty strings.
        String connectionName = Optional.ofNullable(connectionNode).map(owner.textProvider::getText).orElse("");
        String databaseName = Optional.ofNullable(databaseNode).map(owner.textProvider::getText).orElse("");
        String parentName = Optional.ofNullable(parentNode).map(owner.textProvider::getText).orElse("");
        String indexName = Optional.ofNullable(indexNode).map(owner.textProvider::getText).orElse("");
        // An index labelled "by_date" under group child "orders" in database "shop" on connection
        // "local" gives "shop.orders.by_date@local". A lone connection gives "Connection 'local'",
        // and a node with none of these levels gives an empty string.
        if (indexNode != null) {
            return databaseName + "." + parentName+"."+indexName + "@" + connectionName;
        } else if (parentNode != null) {
            return databaseName + "."+parentName + "@" + connectionName;
        } else if (databaseNode != null) {
            return databaseName + "@" + connectionName;
        } else if (connectionNode != null) {
            return "Connection '" + connectionName + "'";
        }
        return "";
    }
    
    @Override
    public Color getForeground(Object element) {
        return getColorOf((TreeNode)element);
    }
    @Override
    public String getText(Object element) {
        return getLabelOf((TreeNode)element);
    }

}

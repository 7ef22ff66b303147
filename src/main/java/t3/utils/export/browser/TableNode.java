/*
 * Leaf tree node wrapping one TableInfo; it has no children, and its identity is its table.
 */
package t3.utils.export.browser;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.graphics.Image;

import db.veltavio.TableInfo;

class TableNode extends BrowserNode {
    final TableInfo table;
    final SourceTree provider;

    public TableNode(SourceTree provider, TableInfo table) {
        this.provider = provider;
        this.table = table;
    }

    @Override
    public String getText() {
        return this.table.getName();
    }

    @Override
    public Image getImage() {
        return (Image) SourceTree.tableIcon.get();
    }

    /**
     * As a leaf it reports no children, and this returns null instead of a future.
     */
    @Override
    public CompletableFuture loadChildrenAsync() {
        return null;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return !this.isLeaf();
    }

    @Override
    public TableInfo getTable() {
        return this.table;
    }

    /**
     * Equality and hash depend only on the table, so a rebuilt node for the same table matches.
     * FetchingNode's match set relies on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            TableNode tableNode = (TableNode) o;
            return Objects.equals(this.table, tableNode.table);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.table);
    }
}

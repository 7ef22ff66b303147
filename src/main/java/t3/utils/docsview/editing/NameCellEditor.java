/*
 * Tree-viewer support for renaming document nodes. canEdit filters which nodes may be renamed,
 * getValue supplies the node's current name, and setValue passes any non-empty string to the
 * view's renameNode.
 */
package t3.utils.docsview.editing;

import app.utils.docsview.DocsTreeView;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.ui.TextEditingSupport;

public class NameCellEditor extends TextEditingSupport {
    private final DocsTreeView docsView;
    public NameCellEditor(DocsTreeView docsView) {
        super(docsView.getTreeViewer());
        this.docsView =docsView;
    }

    @Override
    protected boolean canEdit(Object element) {
        if (docsView.isReadOnly()) return false;
        if (element instanceof RootDocument) return false;
        if (!(element instanceof DocumentNode)) return false;
        DocumentNode node=(DocumentNode)element;
        // A document child named the same as its root's getIdKey() keeps its name. The null check
        // on getRoot() comes first so getIdKey is never called on a missing root.
        if (node.isDocumentChild()&&node.getRoot()!=null&&node.getName().equals(node.getRoot().getIdKey())) return false;
        if (node.isMarked()) return false;
        // Array elements are never renamable here, whatever their other properties.
        if (node.isArrayChild()) return false;
        return true;
    }

    protected Object getValue(Object element) {
        if (element==null||!(element instanceof DocumentNode)) return null;
        return ((DocumentNode)element).getName();
    }

    protected void setValue(Object element, Object value) {
        if (element==null||!(element instanceof DocumentNode)) {
            return;
        }
        if (value==null||!(value instanceof String)) {
            return;
        }
        String s=(String)value;
        // An empty name is dropped without effect, so the node keeps its old name.
        if (s.isEmpty()) return;
        DocumentNode field=(DocumentNode)element;
        docsView.renameNode(field, s);
    }
}

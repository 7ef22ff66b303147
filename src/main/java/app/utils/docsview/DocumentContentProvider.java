/*
 * Supplies a JFace tree viewer with the children of document nodes, turning root documents,
 * objects, arrays and document groups into child arrays. getChildren filters those children with
 * an optional predicate, then cuts them to a page whose size is kept by a DocumentNodeItem
 * attached to the parent. When more children remain, that item itself is appended as the last
 * child. getParent maps the item back to its owner and hides ArrayDocument parents, which matches
 * getElements showing a lone ArrayDocument as just its array.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

public class DocumentContentProvider implements ITreeContentProvider {

    /**
     * Read on every getChildren call and never cached, so a change shows the next time the viewer
     * asks for a node's children.
     */
    private boolean showRawFields = false;
    /**
     * Null means no filtering; children that are not nodes, such as the loading text, always pass.
     */
    private Predicate<DocumentNode> fieldFilter;

    /**
     * A RootDocument lists its fields only when isDirty is true. Otherwise it shows a single
     * "loading..." string. Raw mode uses getSortedFields.
     */
    private Object[] getRawChildren(Object parentElement) {

        Object[] children;

        if (parentElement instanceof RootDocument) {
            RootDocument doc = (RootDocument) parentElement;
            if (doc.isDirty()) {
                if (showRawFields) children = doc.getSortedFields();
                else children = doc.getFields().toArray();
            } else children = new String[]{"loading..."};
        } else if (parentElement instanceof ObjectNode) {
            ObjectNode objNode = (ObjectNode) parentElement;
            if (showRawFields) children = objNode.getSortedFields();
            else children = objNode.getFields().toArray();
        } else if (parentElement instanceof ArrayNode) {
            ArrayNode arrNode = (ArrayNode) parentElement;
            children = arrNode.getElements().toArray();
        } else if(parentElement instanceof DocumentGroup) {
            DocumentGroup g = (DocumentGroup) parentElement;
            children = g.getDocuments().toArray();
        } else {
            // Any other parent, such as a plain value node, has no children.
            children = new DocumentNode[0];
        }
        return  children;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        // Anything that is not a DocumentNode, including the paging item itself, gets no children.
        if (!(parentElement instanceof DocumentNode)) return new Object[0];
        // The item is stored on the node, so its page size survives between calls and grows when
        // advancePage is called.
        DocumentNodeItem item = itemFor((DocumentNode) parentElement);
        Object[] children = applyFieldFilter(getRawChildren(parentElement));
        // Example: 250 children and a page limit of 100 give the first 100 children, then the item
        // as a 101st entry standing for the rest.
        List p = Arrays.asList(children).stream().limit(item.getPageLimit()).collect(Collectors.toList());
        if(p.size()>0){
            Object obj = p.get(p.size()-1);
            // Remembers the last node shown; a string such as the loading text is never recorded.
            if(obj instanceof  DocumentNode) item.setLastChild((DocumentNode) obj);
        }
        if(p.size()<children.length){
            p.add(item);
        }
        return p.toArray();
    }

    private DocumentNodeItem itemFor(DocumentNode node) {
        return (DocumentNodeItem) node.getOrCreateAttachment(DocumentNodeItem.class, ()->new DocumentNodeItem(node));
    }

    @Override
    public Object getParent(Object element) {
        // The paging item sits under the node it pages.
        if(element instanceof DocumentNodeItem) return ((DocumentNodeItem) element).getOwner();
        if (!(element instanceof DocumentNode)) return null;
        DocumentNode parent = ((DocumentNode) element).getParent();
        // Children of an ArrayDocument report no parent, because getElements shows that array at
        // the top level.
        if(parent instanceof ArrayDocument) return null;
        return parent;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Always expandable, even before its fields have loaded, so the loading text can appear.
        if (element instanceof RootDocument)return true;
        if (element instanceof DocumentNode) {
            return ((DocumentNode) element).hasChildren();
        }
        if(element instanceof  DocumentGroup){
            return ((DocumentGroup)element).getDocuments().size()>0;
        }
        return false;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        if(inputElement instanceof DocumentGroup){
            DocumentGroup g = (DocumentGroup) inputElement;
            // A group whose only document is an ArrayDocument shows only that document's array.
            if(g.size() == 1 && g.getDocument(0) instanceof  ArrayDocument){
                return new Object[]{((ArrayDocument)g.getDocument(0)).getArray()};
            } else {
                return g.getDocuments().toArray();
            }
        }
        // A list input is shown as its elements; any other unrecognised input gives an empty tree.
        if(inputElement instanceof ArrayList) return ((ArrayList) inputElement).toArray();
        if(inputElement instanceof RootDocument[]) return (RootDocument[]) inputElement;
        if(inputElement instanceof DocumentNode[]) return (DocumentNode[]) inputElement;
        return new Object[0];
    }

    @Override
    public void dispose() {

    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    public boolean isShowRawFields() {
        return showRawFields;
    }

    public void setShowRawFields(boolean showRawFields) {
        this.showRawFields = showRawFields;
    }

    public void setFieldFilter(Predicate<DocumentNode> fieldFilter) {
        this.fieldFilter = fieldFilter;
    }

    private Object[] applyFieldFilter(Object[] children) {
        if(fieldFilter == null) return children;
        List filteredList =
                Arrays.asList(children).stream()
                        .filter(node->{
                            if(node instanceof DocumentNode){
                                return fieldFilter.test((DocumentNode) node);
                            }
                            return true;
                        }).collect(Collectors.toList());

        return filteredList.toArray();
    }
}

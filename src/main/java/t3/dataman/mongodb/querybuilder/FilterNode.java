package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

import app.utils.TriState;

/**
 * The common base class of QueryGroupPanel and FieldCriterionEditor.
 * A FilterNode is either a single condition (FieldCriterionEditor) or
 * a group of conditions (QueryGroupPanel)
 */
public abstract class FilterNode extends Composite {
    protected QueryGroupPanel group;

    /**
     * group is the parent group and is null for a root group.
     */
    protected FilterNode(Composite parent, int style,
                         QueryGroupPanel group) {
        super(parent, style);
        this.group = group;
    }

    public String toJson() {
        return "";
    }

    public String getFieldName() {
        return null;
    }

    public QueryGroupPanel getGroup() {
        return group;
    }

    protected void setupDropTarget() {
        DropTarget dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        // A drop on this node sets it as the target before the group moves the dropped node there.
        dropTarget.addDropListener(new LeafDropListener(this, d -> {
            group.dropTargetNode = this;
            // Assumes the dropped payload is a FilterNode; any other payload fails this cast.
            group.dropNode((FilterNode) d);
        }));
    }

    /**
     * @return always true
     */
    public boolean isEmpty() {
        return true;
    }

    /**
     * Updates the background color of this node.
     */
    protected abstract void updateBackground();

    void reset() {}

    public void refreshLayout() {}

    /**
     * Finds the closest ancestor group that is a root group.
     * @return The closest root group among the ancestors, or null if there is none.
     */
    QueryGroupPanel findAncestorGroup() {
        // Starts at the parent, so a root node itself is never returned.
        var n = group;
        while(n != null) {
            if(n.isRootGroup()) return n;
            n = n.group;
        }
        return null;
    }

    /**
     * Whether this node is the given node or one of its ancestors.
     * @param group The node to check for.
     * @return True if this node is the given node or one of its (direct or
     * indirect) parent groups, false otherwise.
     */
    boolean isAncestorOf(FilterNode group) {
        var n = group;
        while(n != null) {
            if(n == this) {
                return true;
            }
            n = n.group;
        }
        return false;
    }

    /**
     * Returns the 'access mode' of this node, FALSE by default.
     */
    public TriState getAccessMode() {
        // FALSE means inactive; drop handlers return early on it, so subclasses must override to
        // take part in drag and drop.
        return TriState.FALSE;
    }

    /**
     * Sets the editable state of this node; does nothing by default.
     */
    public void setEditable(boolean set) {
    }

}

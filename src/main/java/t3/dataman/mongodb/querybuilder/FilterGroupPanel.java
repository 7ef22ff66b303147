package t3.dataman.mongodb.querybuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import app.utils.TriState;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.TriStateCheckbox;

/**
 * Base panel holding a list of field rows that can be reordered by drag and
 * drop. The last row is always a drop hint.
 */
public abstract class FilterGroupPanel extends Composite {
    /**
     * Invariant: children is never empty, and its last element is always the drop hint; insertions
     * go before it.
     */
    protected QueryBuilderHost editor;
    // rows of this panel, the last one is the drop hint
    protected List<ProjectionPanel> children = new ArrayList<>();
    /**
     * hoverNode is the row under the pointer; on drop it becomes insertBeforeNode, where the line
     * is painted and the field moved.
     */
    protected ProjectionPanel hoverNode;
    protected ProjectionPanel insertBeforeNode;
    protected ProjectionFieldPanel dropHighlight;
    /**
     * Stack of drag targets entered and not yet left, nested from outer to inner.
     */
    protected List<Object> dragStack = new ArrayList<>();

    public FilterGroupPanel(Composite parent, QueryBuilderHost editor) {
        super(parent, SWT.NONE);
        this.editor = editor;
        setLayout(LayoutBuilder
                .fillDefaults()
                .numColumns(1)
                .equalWidth(false)
                .extendedMargins(0, 0, 5, 0)
                .margins(0, 5)
                .create());
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // drop hint node at the end of the rows
        var dhint = new DropHintPanel(this, this);
        dhint.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .create());
        children.add(dhint);
        addPaintListener(e -> {
            e.gc.setAntialias(SWT.ON);
            // paint drop hint line
            if(insertBeforeNode != null && editor.isDragging()) {
                e.gc.setLineWidth(2);
                e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
                var b = insertBeforeNode.getBounds();
                var p1 = insertBeforeNode.toDisplay(0, 0);
                var p2 = insertBeforeNode.toDisplay(b.width, 0);
                p1 = toControl(p1);
                p2 = toControl(p2);
                // Shifted 2 pixels up so the 2-pixel line sits just above the row instead of on
                // its top edge.
                p1.y -= 2;
                p2.y -= 2;
                e.gc.drawLine(p1.x, p1.y, p2.x, p2.y);
            }
            // paint target highlight
            if(dropHighlight != null) {
                var b = dropHighlight.getBounds();
                var p1 = dropHighlight.toDisplay(0, 0);
                var p2 = dropHighlight.toDisplay(b.width, b.height);
                p1 = toControl(p1);
                // Grows the rectangle 3 pixels left and 1 up, clamped at 0 so it stays inside this
                // panel.
                p1.x = Math.max(0, p1.x - 3);
                p1.y = Math.max(0, p1.y - 1);
                p2 = toControl(p2);
                e.gc.setLineWidth(1);
                e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
                e.gc.setLineStyle(SWT.LINE_DOT);
                e.gc.drawRectangle(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
            }
        });
        var dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        // The consumer's cast assumes the dropped data is a ProjectionFieldPanel.
        dropTarget.addDropListener(new ContainerDragListener(this, (Consumer<ProjectionFieldPanel>) f -> {
            // insert the dropped field before the hovered node
            insertBeforeNode = hoverNode;
            dropField(f);
        }));
    }

    /**
     * Removes the given object from the stack of entered drag targets.
     * @param obj The item that got exited.
     * @return True if the stack was empty or the object was on top of it,
     * false otherwise.
     */
    boolean exitDragTarget(Object obj) {
        // An empty stack counts as a real exit, so state is still reset after a cleared stack.
        if(dragStack.isEmpty()) {
            return true;
        }
        // the top of the stack is the exited object: remove it and take action
        else if(dragStack.get(dragStack.size() - 1) == obj) {
            // remove item from stack
            dragStack.remove(dragStack.size() - 1);
            return true;
        }
        // remove the first instance of `obj` and take no action
        else {
            // A leave for a non-top object means events arrived out of order: it is removed
            // silently so the inner target keeps control.
            dragStack.remove(obj);
            return false;
        }
    }

    /**
     * Adds a field node to the UI with the data from a field path.
     * @param field The field path.
     * @param checked Whether we create a checked row or not.
     */
    public void addField(String field, boolean checked) {
        var item = new ProjectionFieldPanel(this, this, field, checked);
        item.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .create());
        // Inserted before the drop hint to keep the hint last; moveAbove mirrors the order in the
        // widget tree.
        children.add(children.size() - 1, item);
        item.moveAbove(children.get(children.size() - 1));
        // updates field name combo box with the field names of the editor
        for(var fieldName : editor.getFieldNames()) {
            item.fieldCombo.add(fieldName);
        }
        layout(true, true);
        updateQueryState();
        editor.layoutContent();
        editor.fireChanged();
    }

    public void removeField(ProjectionFieldPanel fieldNode) {
        children.remove(fieldNode);
        fieldNode.dispose();
    }

    /**
     * Drops the given field panel node. This will move it to the position
     * referenced by insertBeforeNode.
     * @param node The node that got dropped, may be null.
     */
    protected void dropField(ProjectionFieldPanel node) {
        try {
            if(node == null) return;
            if(insertBeforeNode == null) return;
            // Dropping a row on itself is a no-op; removing it first would lose the index it
            // should go before.
            if(node == insertBeforeNode) return;
            children.remove(node);
            // The index is taken after the removal, so moving a row downward lands it directly
            // above the target.
            int index = children.indexOf(insertBeforeNode);
            children.add(index, node);
            node.moveAbove(insertBeforeNode);
            layout(true, true);
            editor.layoutContent();
            editor.fireChanged();
        }
        catch(Exception ex) {
            Logger.error(ex);
        }
        finally {
            // stop painting line
            insertBeforeNode = null;
            hoverNode = null;
            dropHighlight = null;
            dragStack.clear();
            redraw();
            // update forces the repaint now so the line disappears before the next event.
            update();
        }
    }

    /**
     * Removes all rows except the trailing drop hint.
     */
    void clear() {
        // Index 0 is removed until only the trailing drop hint remains; each removed row is
        // disposed.
        while(children.size() > 1) {
            children.remove(0).dispose();
        }
    }

    /**
     * Refreshes all rows.
     */
    public void refreshChildren() {
        for(var node : children) {
            node.refreshItems();
        }
    }

    /**
     * Returns true if the query used by this filter panel is empty. This will
     * return false if there is at least one checked non-empty row.
     * @return True if the currently created query is considered empty.
     */
    public boolean isEmpty() {
        for(var node : children) {
            if(node.isChecked() && !node.isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Checks or unchecks every row, including the drop hint.
     */
    public void setAllChecked(boolean check) {
        for(var child : children) {
            child.setChecked(check);
        }
    }

    protected abstract TriStateCheckbox getIncludeCheckbox();

    /**
     * This should be called after changing the state of a checkbox. The TriState of the
     * filter panel is updated based on the individual nodes' states.
     */
    public void updateQueryState() {
        // Starts as null so the first row's state is taken as is; with no rows besides the hint,
        // the target is left unchanged.
        TriState acc = null;
        for(var node : children) {
            // drop hints don't contain a query
            if(node instanceof DropHintPanel) continue;
            acc = TriState.and(acc, node.isChecked() ? TriState.TRUE : TriState.FALSE);
        }
        // only update query target if we have any nodes
        if(acc != null) getIncludeCheckbox().setState(acc);
    }

    /**
     * Builds the JSON of all checked, non-empty rows, separated by commas.
     * @return The JSON for this filter group, "{}" if isEmpty() returns true.
     */
    public String toJson() {
        var sb = new StringBuilder();
        // Checked first so an empty query is exactly "{}", with no spaces.
        if(isEmpty())
            return "{}";
        sb.append("{ ");
        var isFirst = true;
        for(var node : children) {
            if(!node.isEmpty() && node.isChecked()) {
                if(isFirst) {
                    isFirst = false;
                } else sb.append(", ");
                sb.append(node.toExpression());
            }
        }
        sb.append("}");
        return sb.toString();
    }

}

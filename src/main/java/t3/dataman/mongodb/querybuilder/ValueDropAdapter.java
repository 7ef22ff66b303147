/*
 * Drop target for one control in a condition row. Every callback first returns when the row's
 * access mode is FALSE. While text from outside the editor hovers, the control takes the selection
 * color, and normalColor comes back on leave. On drop, a list of document nodes fills the row from
 * its first node and adds the rest as new conditions. A dropped FilterNode is moved into the group
 * at this row.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

import app.utils.PendingDragData;
import app.utils.TriState;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.ui.GridDataBuilder;

class ValueDropAdapter extends DropTargetAdapter {
    final FieldCriterionEditor row;
    final Control control;
    /**
     * Background restored on drag leave.
     */
    final Color normalColor;
    /**
     * When true, the first dropped node's path replaces the row's field name.
     */
    final boolean updateFieldName;
    /**
     * When true, a node whose type is not in ValueEditor.supportedTypes still gets a STRING editor
     * with an empty value, instead of being ignored.
     */
    final boolean acceptUntyped;

    ValueDropAdapter(FieldCriterionEditor row,
                     Control control,
                     Color color,
                     boolean updateFieldName,
                     boolean acceptUntyped) {
        this.row = row;
        this.control = control;
        normalColor = color;
        this.updateFieldName = updateFieldName;
        this.acceptUntyped = acceptUntyped;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // can't drop when we're not active
        if(row.getAccessMode() == TriState.FALSE) return;
        // Highlights only text that was not dragged from the editor's own drag sources, since
        // those set isDragging.
        if(TextTransfer.getInstance().isSupportedType(event.currentDataType)
           && !row.group.editor.isDragging()) {
            control.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
        }
        // The row becomes the target whatever the data type. The control is pushed so dragLeave
        // can pop it.
        row.group.dropTargetNode = row;
        row.group.draggedNode = row.group.dropTargetNode;
        row.group.pendingOperators.add(control);
        row.group.redrawAll();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        // can't drop when we're not active
        if(row.getAccessMode() == TriState.FALSE) return;
        // Mirrors dragEnter: only a highlight set for external data is undone.
        if(!row.group.editor.isDragging()) {
            control.setBackground(normalColor);
        }
        // Only when popPending accepts this control are the target cleared and the row kept as the
        // last hovered node.
        if(!row.group.popPending(control)) return;
        row.group.dropTargetNode = null;
        row.group.draggedNode = row;
        row.group.redrawAll();
    }

    @Override
    public void drop(DropTargetEvent event) {
        // can't drop when we're not active
        if(row.getAccessMode() == TriState.FALSE) return;
        if(TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
            if(event.data instanceof String) {
                // see if there is valid drag data
                var data = PendingDragData.takeDragData((String) event.data);
                if(data instanceof List) {
                    try {
                        // The cast is unchecked. A non-DocumentNode element fails only when
                        // dlist.get(0) is used, and the ClassCastException is caught below.
                        @SuppressWarnings("unchecked") var dlist = (List<DocumentNode>) data;
                        if(!dlist.isEmpty()) {
                            // update field name combo if requested
                            if(updateFieldName) {
                                row.fieldNameCombo.setText(dlist.get(0).getPath());
                            }
                            // The operator is re-read because the value editor depends on it. If
                            // it is null the drop stops, though the field name may already have
                            // changed.
                            row.operator = QueryOperator.getByString(row.operatorCombo.getText());
                            if(row.operator == null)
                                return;
                            FieldType type;
                            Object value;
                            // The first node decides the editor: a supported type passes its own
                            // type and value; otherwise acceptUntyped chooses between an empty
                            // STRING and ignoring the drop.
                            if(ValueEditor.supportedTypes.contains(dlist.get(0).getType())) {
                                type = dlist.get(0).getType();
                                value = dlist.get(0).getValue();
                            }
                            else if(acceptUntyped) {
                                type = FieldType.STRING;
                                value = "";
                            }
                            else
                                return;
                            row.createValueEditor(
                                    row.operator,
                                    type,
                                    value);
                            // The fresh editor needs fill layout data before the row is re-laid
                            // out.
                            row.valueEditor.setLayoutData(GridDataBuilder.fillDefaults()
                                    .grab(true, false)
                                    .align(SWT.FILL, SWT.CENTER)
                                    .create());
                            row.layout(true, true);
                            // the remaining items are added as new conditions
                            for(int i = 1; i < dlist.size(); i++) {
                                row.group.addCondition(dlist.get(i));
                            }
                            // Layout and the change event run once, after all conditions are
                            // added.
                            row.group.editor.layoutContent();
                            row.group.editor.fireChanged();
                        }
                    }
                    // event.data does not have the expected type (List<DocumentNode>)
                    catch(ClassCastException ex) {
                    }
                }
                else if(data instanceof FilterNode) {
                    // The same path FilterNode's own drop target uses: set this row as the target,
                    // then let the group move the node.
                    row.group.dropTargetNode = row;
                    row.group.dropNode((FilterNode) data);
                }
            }
        }
        // reset drop highlighting
        row.group.dropTargetNode = null;
        // Clears the whole pendingOperators collection, not only this control, so the next drag
        // starts empty.
        row.group.pendingOperators.clear();
        row.group.redrawAll();
    }
}

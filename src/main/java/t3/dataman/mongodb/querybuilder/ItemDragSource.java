/*
 * Drag source for a single condition row. On start it marks the editor as dragging, sets a
 * text-field icon and highlights the row in its group. On finish it clears the dragging flag and
 * both highlight fields.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceEvent;

import app.utils.DragDataSource;
import t3.utils.gui.ImageCache;

class ItemDragSource extends DragDataSource {
    final FieldCriterionEditor row;
    
    ItemDragSource(FieldCriterionEditor row,
                   Supplier<Object> dragDataSource) {
        super(dragDataSource);
        this.row = row;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        row.group.editor.setDragging(true);
        event.image = ImageCache.getImage("/t3/utils/fc/16x16/textfield_rename.png");
        row.group.highlightedNode = row;
        row.group.draggedNode = null;
        row.group.redrawAll();
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        row.group.editor.setDragging(false);
        row.group.highlightedNode = null;
        row.group.draggedNode = null;
        row.group.redrawAll();
    }
}

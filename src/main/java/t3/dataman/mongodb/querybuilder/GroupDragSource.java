/*
 * Drag source for a whole query group. On start it marks the editor as dragging, sets a tree icon
 * as the drag image and highlights this group in its parent. On finish it clears those again. Both
 * return early when the parent group is null or disposed.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceEvent;

import app.utils.DragDataSource;
import t3.utils.gui.ImageCache;
import t3.utils.ui.SwtUtils;

class GroupDragSource extends DragDataSource {
    final QueryGroupPanel group;

    GroupDragSource(QueryGroupPanel group,
                    Supplier<Object> dragDataSource) {
        super(dragDataSource);
        this.group = group;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        if(SwtUtils.isNullOrDisposed(group.group)) return;
        group.editor.setDragging(true);
        event.image = ImageCache.getImage("/t3/utils/fc/16x16/node-tree.png");
        group.group.highlightedNode = group;
        // Clears any draggedNode left over from an earlier drag, so the drag starts with only the
        // highlight set.
        group.group.draggedNode = null;
        group.group.redrawAll();
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        if(SwtUtils.isNullOrDisposed(group.group)) return;
        group.editor.setDragging(false);
        group.group.highlightedNode = null;
        group.group.draggedNode = null;
        group.group.redrawAll();
    }
}

/*
 * Drop listener for the gaps between a group's children. When the pointer enters above the first
 * child, that child becomes the target. Otherwise the last hovered node is reused. Either way
 * childrenArea is pushed onto pendingOperators, and leaving pops it.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;

import app.utils.DropDataConsumer;
import t3.utils.ui.SwtUtils;

/**
 * Drop listener used for drop between nodes within a group
 */
class PositionDropListener extends DropDataConsumer {
    final QueryGroupPanel group;

    PositionDropListener(QueryGroupPanel group,
                         Consumer<Object> dropConsumer) {
        super(dropConsumer);
        this.group = group;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // With no children nothing can be targeted, so the listener only redraws and pushes
        // nothing.
        if(group.children.isEmpty()) {
            group.redrawAll();
            return;
        }
        // dropping above the first entry
        if(group.children.get(0).toDisplay(0, 0).y > event.y) {
            group.dropTargetNode = group.children.get(0);
            group.draggedNode = group.dropTargetNode;
            group.pendingOperators.add(group.childrenArea);
            group.redrawAll();
        }
        // otherwise drop at the previously hovered node
        else if(!SwtUtils.isNullOrDisposed(group.draggedNode)) {
            group.dropTargetNode = group.draggedNode;
            group.pendingOperators.add(group.childrenArea);
            group.redrawAll();
        }
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        // Once popPending accepts childrenArea, the current target is kept as draggedNode so a
        // later enter can reuse it.
        if(!group.popPending(group.childrenArea)) return;
        group.draggedNode = group.dropTargetNode;
        group.dropTargetNode = null;
        group.redrawAll();
    }
}

/*
 * Drop listener for a group's header area. Entering targets the group's first child and pushes
 * headerArea onto pendingOperators. Leaving clears the target only when popPending accepts
 * headerArea.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;

import app.utils.DropDataConsumer;

class GroupDropListener extends DropDataConsumer {

    final QueryGroupPanel group;

    GroupDropListener(QueryGroupPanel group,
                      Consumer<Object> dropConsumer) {
        super(dropConsumer);
        this.group = group;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // An empty group has nothing to target, so nothing is pushed or redrawn.
        if(group.children.isEmpty()) return;
        group.dropTargetNode = group.children.get(0);
        group.draggedNode = group.dropTargetNode;
        group.pendingOperators.add(group.headerArea);
        group.redrawAll();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        if(!group.popPending(group.headerArea)) return;
        group.dropTargetNode = null;
        group.redrawAll();
    }
}

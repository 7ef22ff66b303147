/*
 * Drop listener for one node inside its group. Entering makes the node the drop target and pushes
 * it onto pendingOperators. Leaving clears the target only if popPending accepts the node, and
 * keeps the node as draggedNode.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;

import app.utils.DropDataConsumer;

class LeafDropListener extends DropDataConsumer {
    final FilterNode node;

    LeafDropListener(FilterNode node, Consumer<Object> dropConsumer) {
        super(dropConsumer);
        this.node = node;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        node.group.dropTargetNode = node;
        node.group.draggedNode = node.group.dropTargetNode;
        node.group.pendingOperators.add(node);
        node.group.redrawAll();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        if(!node.group.popPending(node)) return;
        node.group.dropTargetNode = null;
        node.group.draggedNode = node;
        node.group.redrawAll();
    }

    @Override
    public void acceptDroppedData(Object data) {
        // The consumer runs first, for example FilterNode's dropNode call, so the target is reset
        // only after the drop was handled.
        super.acceptDroppedData(data);
        node.group.dropTargetNode = null;
        node.group.redrawAll();
    }
}

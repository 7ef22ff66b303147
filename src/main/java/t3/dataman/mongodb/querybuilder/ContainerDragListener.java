/*
 * Drop listener on a group panel that moves the group's insertion marker as a drag enters and
 * leaves it. On enter, an empty group only repaints; a pointer above the first child marks that
 * child, and otherwise a live hover node becomes the insertion point. Each marking pushes the
 * group onto the shared drag stack.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

import app.utils.DropDataConsumer;
import t3.utils.ui.SwtUtils;

class ContainerDragListener extends DropDataConsumer
{
	final FilterGroupPanel container;
	
	ContainerDragListener(FilterGroupPanel panel, Consumer primaryAction)
	{
		super(primaryAction);
		
		this.container = panel;
	}
	
	@Override
	public void dragEnter(DropTargetEvent event)
	{
		if (container.children.isEmpty())
		{
			container.redraw();
			return;
		}
		
		// Are they hovering above the first filter panel?
		Point firstPanelLoc = container.children.get(0).toDisplay(0, 0);
		// Drag event coordinates and toDisplay are both screen-relative, so a larger child y means
		// the pointer is above that child.
		if (firstPanelLoc.y > event.y)
		{
			container.insertBeforeNode = container.children.get(0);
			container.hoverNode = container.insertBeforeNode;
			container.dragStack.add(container);
			
			container.redraw();
		}
		else if (!SwtUtils.isNullOrDisposed(container.hoverNode))
		{
			container.insertBeforeNode = container.hoverNode;
			container.dragStack.add(container);
			container.redraw();
		}
	}
	
	@Override
	public void dragLeave(DropTargetEvent event)
	{
		// Leaving a nested target may still keep the group active, so the marker is only cleared
		// when exitDragTarget reports a real exit.
		if (!container.exitDragTarget(container)) return;
		
		// The old insertion point becomes the hover node, so the hover indication outlives the
		// cleared marker.
		container.hoverNode = container.insertBeforeNode;
		container.insertBeforeNode = null;
		container.redraw();
	}
}

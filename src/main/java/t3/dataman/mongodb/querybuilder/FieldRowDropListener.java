package t3.dataman.mongodb.querybuilder;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;

import app.utils.DropDataConsumer;

/**
 * Handles drop events on a projection field row.
 */
class FieldRowDropListener extends DropDataConsumer
{
	final ProjectionFieldPanel fieldPanel;
	
	FieldRowDropListener(ProjectionFieldPanel fieldPanel,
		Consumer primaryAction)
	{
		super(primaryAction);
		
		this.fieldPanel = fieldPanel;
	}
	
	@Override
	public void dragEnter(DropTargetEvent e)
	{
		// Display an insertion marker for the box.
		fieldPanel.container.insertBeforeNode = fieldPanel;
		fieldPanel.container.hoverNode = fieldPanel.container.insertBeforeNode;
		fieldPanel.container.dragStack.add(fieldPanel);
		fieldPanel.container.redraw();
	}
	
	@Override
	public void dragLeave(DropTargetEvent e)
	{
		if (!fieldPanel.container.exitDragTarget(fieldPanel)) return;
		
		// Remove the insertion point indication.
		fieldPanel.container.insertBeforeNode = null;
		fieldPanel.container.hoverNode = fieldPanel;
		
		fieldPanel.container.redraw();
	}
	
	@Override
	public void acceptDroppedData(Object data)
	{
		// The superclass runs the primary action, which moves a dropped field panel in front of
		// this row.
		super.acceptDroppedData(data);
		
		// Remove any indicator on the parent container
		fieldPanel.container.insertBeforeNode = null;
		fieldPanel.container.redraw();
	}
}

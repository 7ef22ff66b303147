package t3.dataman.mongodb.querybuilder;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;

import app.utils.PendingDragData;
import app.utils.document.DocumentNode;
import t3.utils.gui.ColorUtils;

/**
 * Highlights the hint panel during a drag. A list of document nodes dropped on it becomes one
 * field per node, and a dragged field panel is moved in front of it.
 */
class DropHintDropListener extends DropTargetAdapter
{
	final Color originalColor;
	final DropHintPanel hintPanel;
	
	DropHintDropListener(DropHintPanel panel, Color originalColor)
	{
		this.hintPanel = panel;
		this.originalColor = originalColor;
	}
	
	/**
	 * Called when data first enters the target.
	 */
	@Override
	public void dragEnter(DropTargetEvent e)
	{
		if (TextTransfer.getInstance().isSupportedType(e.currentDataType))
		{
			// While a row is dragged there is no highlight, but the insertion markers below are still set.
			if (!hintPanel.container.editor.isDragging())
			{
				hintPanel.setBackground(ColorUtils.getColorByRgb(166, 202, 240));
				hintPanel.topLabel.setBackground(hintPanel.getBackground());
				hintPanel.addIconLabel.setBackground(hintPanel.getBackground());
				hintPanel.hintTextLabel.setBackground(hintPanel.getBackground());
				hintPanel.bottomLabel.setBackground(hintPanel.getBackground());
			}
		}
		
		// The dragStack entry must be matched by exitDragTarget in dragLeave, or by the clear in
		// drop.
		hintPanel.container.insertBeforeNode = hintPanel;
		hintPanel.container.hoverNode = hintPanel.container.insertBeforeNode;
		hintPanel.container.dragStack.add(hintPanel);
		
		hintPanel.container.redraw();
	}
	
	@Override
	public void dragLeave(DropTargetEvent e)
	{
		// Change the highlight on the hint panel.
		if (!hintPanel.container.editor.isDragging())
		{
			// Each label's background is set separately, because SWT children do not take on the
			// parent's background.
			hintPanel.setBackground(originalColor);
			hintPanel.topLabel.setBackground(hintPanel.getBackground());
			hintPanel.addIconLabel.setBackground(hintPanel.getBackground());
			hintPanel.hintTextLabel.setBackground(hintPanel.getBackground());
			hintPanel.bottomLabel.setBackground(hintPanel.getBackground());
		}
		
		if (!hintPanel.container.exitDragTarget(hintPanel)) return;
		
		// Remove the insertion point indication.
		hintPanel.container.insertBeforeNode = null;
		hintPanel.container.hoverNode = hintPanel;
		hintPanel.container.redraw();
	}
	
	/**
	 * Called when data is dropped on the hint panel itself.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void drop(DropTargetEvent e)
	{
		// Check to see if the data type is a valid drop format.
		if (TextTransfer.getInstance().isSupportedType(e.currentDataType)
			&& e.data instanceof String)
		{
			// takeDragData is handed the key carried in the text transfer and returns the object
			// registered for that drag.
			Object data = PendingDragData.takeDragData((String) e.data);
			if (data instanceof List)
			{
				try
				{
					// Generics are erased at runtime, so a list of the wrong type only fails here
					// when an element is read as a DocumentNode. Any fields added before that
					// element are kept.
					List<DocumentNode> items = (List<DocumentNode>) data;
					for (DocumentNode node : items)
					{
						// Add a field for each dropped node
						hintPanel.container.addField(node.getPath(), true);
					}
				}
				catch (ClassCastException ex)
				{
					// Items of another type are ignored
				}
			}
			else
			{
				if (data instanceof ProjectionFieldPanel)
				{
					// A dragged field panel is moved in front of this panel.
					hintPanel.container.insertBeforeNode = hintPanel;
					hintPanel.container.dropField((ProjectionFieldPanel) data);
				}
			}
		}
		
		// Remove any indicator on the parent container
		hintPanel.container.insertBeforeNode = null;
		hintPanel.container.dragStack.clear();
		hintPanel.container.redraw();
	}
}

package t3.dataman.mongodb.querybuilder;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;

import app.utils.PendingDragData;
import app.utils.document.DocumentNode;

/**
 * Handles drop events on the combo itself.
 */
class FieldComboDropListener extends DropTargetAdapter
{
	final Color originalColor;
	final ProjectionFieldPanel fieldPanel;
	
	FieldComboDropListener(ProjectionFieldPanel panel, Color originalColor)
	{
		this.fieldPanel = panel;
		this.originalColor = originalColor;
	}
	
	/**
	 * Called when data first enters the target.
	 */
	@Override
	public void dragEnter(DropTargetEvent e)
	{
		// When the row is unchecked the combo is disabled, so no highlight or insertion marker is
		// shown for it.
		if (!fieldPanel.isChecked())
		{
			// Dropping on disabled elements is not permitted
			return;
		}
		
		if (TextTransfer.getInstance().isSupportedType(e.currentDataType))
		{
			fieldPanel.fieldCombo.setBackground(
				fieldPanel.fieldCombo.getDisplay().getSystemColor(
					SWT.COLOR_LIST_SELECTION));
		}
		
		// Display a drop hint above this field.
		fieldPanel.container.insertBeforeNode = fieldPanel;
		fieldPanel.container.hoverNode = fieldPanel.container.insertBeforeNode;
		// The combo itself is pushed, not the panel. dragLeave exits with the same object.
		fieldPanel.container.dragStack.add(fieldPanel.fieldCombo);
		
		fieldPanel.container.redraw();
	}
	
	@Override
	public void dragLeave(DropTargetEvent e)
	{
		// This mirrors dragEnter: an unchecked row never pushed onto the drag stack, so there is
		// nothing to pop.
		if (!fieldPanel.isChecked()) return;
		
		// Change the highlight on the combo.
		fieldPanel.fieldCombo.setBackground(originalColor);
		
		if (!fieldPanel.container.exitDragTarget(fieldPanel.fieldCombo)) return;
		
		// Remove the insertion point indication.
		fieldPanel.container.insertBeforeNode = null;
		fieldPanel.container.hoverNode = fieldPanel;
		
		fieldPanel.container.redraw();
	}
	
	/**
	 * Called when data is dropped on the field combo.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void drop(DropTargetEvent e)
	{
		if (!fieldPanel.isChecked())
		{
			// Dropping on disabled elements is not permitted
			return;
		}
		
		// Check to see if the data type is a valid drop format.
		if (TextTransfer.getInstance().isSupportedType(e.currentDataType)
			&& e.data instanceof String)
		{
			Object data = PendingDragData.takeDragData((String) e.data);
			if (data instanceof List)
			{
				try
				{
					// Pick the first path in the list and populate the combo box
					List<DocumentNode> fields = (List<DocumentNode>) data;
					// Only the first node of a multi-node drop names the field. The rest are
					// ignored, and an empty list changes nothing.
					if (fields.size() > 0)
					{
						DocumentNode node = fields.get(0);
						// The path is set without escaping, unlike the name given to the
						// constructor.
						fieldPanel.fieldCombo.setText(node.getPath());
						fieldPanel.container.editor.layoutContent();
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
					fieldPanel.container.insertBeforeNode = fieldPanel;
					fieldPanel.container.dropField((ProjectionFieldPanel) data);
				}
			}
		}
		
		// Remove any indicator on the parent container
		fieldPanel.container.insertBeforeNode = null;
		fieldPanel.container.dragStack.clear();
		fieldPanel.container.redraw();
	}
}

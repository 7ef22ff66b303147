/*
 * Drag source for a projection field row. dragStart sets the editor's dragging flag, the drag
 * image and the group's highlight on this row, and clears the hover node. dragFinished clears the
 * flag, highlight and hover node again.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceEvent;

import app.utils.DragDataSource;
import t3.utils.gui.ImageCache;

class FieldDragSourceListener extends DragDataSource
{
	final ProjectionFieldPanel fieldPanel;
	
	FieldDragSourceListener(ProjectionFieldPanel fieldPanel, Supplier sourceData)
	{
		super(sourceData);
		
		this.fieldPanel = fieldPanel;
	}
	
	@Override
	public void dragStart(DragSourceEvent e)
	{
		fieldPanel.container.editor.setDragging(true);
		
		e.image = ImageCache.getImage("/t3/utils/fc/16x16/textfield_rename.png");
		fieldPanel.container.dropHighlight = fieldPanel;
		fieldPanel.container.hoverNode = null;
		fieldPanel.container.redraw();
	}
	
	public void dragFinished(DragSourceEvent event)
	{
		fieldPanel.container.editor.setDragging(false);
		fieldPanel.container.dropHighlight = null;
		fieldPanel.container.hoverNode = null;
		fieldPanel.container.redraw();
	}
}

/*
 * Makes the file type column editable: DocumentItem rows get a string cell editor, start from
 * their current type, and pass edits back to the owning view through updateType.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

import app.utils.document.FieldType;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.gridfs.model.DocumentItem;

/**
 * A {@link TableViewer} {@link EditingSupport} for the type of a file.
 */
public class TypeEditingSupport
extends org.eclipse.jface.viewers.EditingSupport
{

	protected final GridFsView owner;
	protected final TableViewer viewer;
	protected final EditorFactory cellEditorFactory;

	public TypeEditingSupport(GridFsView owner, TableViewer viewer, EditorFactory cellEditorFactory) 
	{
		super(viewer);

		this.owner = owner;
		this.viewer = viewer;
		this.cellEditorFactory = cellEditorFactory;
	}


	/**
	 * Values are always edited as strings
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {

		// The factory is asked on each call, always for the string field type, with the viewer's
		// table as parent.
		return cellEditorFactory.createCellEditor(FieldType.STRING, viewer.getTable());
	}

	@Override
	protected boolean canEdit(Object element) 
	{
		// Only files can be edited
		if (element == null) {
			return false;
		}

		if (element instanceof DocumentItem) {
			return true;
		}

		return false;
	}

	@Override
	protected Object getValue(Object element) 
	{
		if (element == null) {
			return "";
		}

		if (element instanceof DocumentItem)
		{
			String val = ((DocumentItem)element).getType();

			// A missing type becomes an empty string, so the editor starts empty rather than with
			// null.
			return val == null ? "" : val;
		}
		else {
			return "";
		}
	}

	@Override
	protected void setValue(Object element, Object value) 
	{
		if (element == null) {
			return;
		}

		if (element instanceof DocumentItem)
		{
			// The edited value is cast to String, matching the string editor, and applying the
			// change is left to the view's updateType.
			owner.updateType( ((DocumentItem)element), (String)value );
			return;
		}

		return;
	}
}

/*
 * Extends the JFace table viewer so other code can move the selection and the keyboard focus to a
 * given row and column. setFocusCellManager must be called first. It stores the manager and uses
 * reflection to get the non-public setFocusCell method from the manager's superclass. selectCell
 * later calls that method on the stored manager, and until the lookup succeeds selectCell does
 * nothing.
 */
package app.utils.docsview;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

public class ActionTableViewer extends TableViewer {
	
	/**
	 * Stays null if the reflective lookup fails, and while it is null selectCell returns at once.
	 */
	private Method cellFocusMethod = null;
	private TableViewerFocusCellManager focusCellManager = null;

	public ActionTableViewer(Table table) {
		super(table);
	}
	
	/**
	 * Makes the protected row lookup public, so a paint listener can turn a table item and a
	 * column index into a viewer cell.
	 */
	public ViewerCell cellAt(Widget widget, int index) {
		return getViewerRowFromItem(widget).getCell(index);
	}
	
	public void setFocusCellManager(TableViewerFocusCellManager fcm) {
		this.focusCellManager = fcm;
		try {
			// setFocusCell is declared on the superclass, not on TableViewerFocusCellManager
			// itself, so getDeclaredMethod must be asked of the superclass.
			this.cellFocusMethod = TableViewerFocusCellManager.class.getSuperclass().getDeclaredMethod("setFocusCell", ViewerCell.class);
		}
		catch (NoSuchMethodException nsme) {
			Logger.error("Failed to get handle on setFocusCell!"); return;
		}
		this.cellFocusMethod.setAccessible(true);
	}
	
	public void selectCell(int row, int column) {
		if (cellFocusMethod == null) return;
		if (getTable().getColumnCount() == 0) return;
		if (getTable().getItemCount() == 0) return;
		
		// Out-of-range indices are clamped, not rejected: with 5 rows, row 9 becomes 4 and row -2
		// becomes 0. The column is clamped the same way below.
		if (row < 0) row = 0; else if (row >= getTable().getItemCount()) row = getTable().getItemCount() -1;
		ViewerRow vrow = getViewerRowFromItem(getTable().getItem(row));
		
		// Selects and reveals the row's element before the focus cell is moved to the chosen
		// column.
		setSelection(new StructuredSelection(vrow.getItem().getData()), true);
		
		if (column < 0) column = 0; else if (column >= getTable().getColumnCount()) column = getTable().getColumnCount() -1;
		// Any failure in the reflective call is logged, and the row selection made above stays in
		// place.
		try {
			this.cellFocusMethod.invoke(focusCellManager, vrow.getCell(column));
		} catch (IllegalAccessException e) {
			Logger.error(e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.error(e.getMessage());
		} catch (Exception e1) {
			Logger.error(e1.getMessage());
		}
	}

}

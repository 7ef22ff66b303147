package t3.dataman.mongodb.querybuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import app.utils.TriState;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.TriStateCheckbox;

/**
 * QueryBuilder Tool: panel that holds multiple rows of sort fields.
 */
public abstract class SortPanel extends Composite {

	/** the host */
	protected QueryBuilderHost host;
	
	/** the list of rows */
	protected List rows = new ArrayList<>();

	/** the saved insertion row */
	protected CriteriaComposite savedInsertRow;
	
	/** the insertion row */
	protected CriteriaComposite insertRow;	
	
	/** the highlight row */
	protected SortFieldRow highlightRow;

	/** the hover stack */
	protected List hoverStack = new ArrayList<>();

	/**
	 * The placeholder row is created first and is kept as the last entry of rows; addField and
	 * clear both rely on that.
	 */
	public SortPanel(final Composite parent, final QueryBuilderHost projHandler) {
		super(parent, 0);
		this.host = projHandler;
		
		setLayout(LayoutBuilder
				  .defaults()
				  .numColumns(1)
				  .equalWidth(false)
				  .extendedMargins(0,0,5,0)
				  .spacing(0, 5)
				  .create()
				);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// add a placeholder
		PlaceholderRow placeholder = new PlaceholderRow(this, this);
		placeholder.setLayoutData(GridDataBuilder
								  .defaults()
								  .align(SWT.FILL, SWT.CENTER)
								  .grab(true, false)
								  .create());
		rows.add(placeholder);
		
		addPaintListener(e -> {
				e.gc.setAntialias(SWT.ON);

				// The blue insertion line is drawn 2 pixels above the insertion row, converted
				// from the row's coordinates to the panel's. It is drawn only while the host
				// reports a drag.
				if (insertRow != null && host.isDragging()) {
					e.gc.setLineWidth(2);
					e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
					Rectangle rect = insertRow.getBounds();
					Point p1 = insertRow.toDisplay(0, 0);
					Point p2 = insertRow.toDisplay(rect.width, 0);
					p1 = toControl(p1);
					p2 = toControl(p2);
					p1.y -= 2;
					p2.y -= 2;
					e.gc.drawLine(p1.x, p1.y, p2.x, p2.y);
				}

				if (highlightRow != null) {
					Rectangle rect = highlightRow.getBounds();
					Point p1 = highlightRow.toDisplay(0, 0);
					Point p2 = highlightRow.toDisplay(rect.width, rect.height);
					p1 = toControl(p1);
					// The dotted highlight box starts 3 pixels left and 1 pixel above the row,
					// clamped at 0 so it never starts outside the panel.
					p1.x = Math.max(0, p1.x - 3);
					p1.y = Math.max(0, p1.y - 1);
					p2 = toControl(p2);
					e.gc.setLineWidth(1);
					e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
					e.gc.setLineStyle(SWT.LINE_DOT);
					e.gc.drawRectangle(p1.x, p1.y, p2.x-p1.x, p2.y-p1.y);
				}
		});
		
		DropTarget dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        dropTarget.addDropListener(new PanelDropAdapter(this, (Consumer<SortFieldRow>) field -> {
				// On drop, the saved insertion row is restored first, because dragLeave may
				// already have cleared insertRow.
				insertRow = savedInsertRow;
				dropRow(field);
		}));
	}

	/**
	 * Add a new field with the given name to the panel.
	 * @param fieldName the field name to add
	 * @param ascending true if ascending
	 */
	public void addField(final String fieldName, boolean ascending) {
		SortFieldRow searchField = new SortFieldRow(this, this, fieldName, ascending);
		searchField.setLayoutData(GridDataBuilder
								  .defaults()
								  .align(SWT.FILL, SWT.CENTER)
								  .grab(true, false)
								  .create());

		// Inserts just before the last entry, the placeholder, so new fields always land above it.
		// For example, with [placeholder], the new row goes to index 0.
		rows.add(rows.size()-1, searchField);
		searchField.moveAbove((Control)rows.get(rows.size()-1));

		// add all the field names
		for (String fieldName2 : host.getFieldNames())
			searchField.fieldCombo.add(fieldName2);		
		
		layout(true, true);

		// updateQuery runs before the host callbacks so the tri-state model is current when
		// listeners react.
		updateQuery();
		host.layoutContent();
		host.fireChanged();
	}
	
	/**
	 * Remove the specified search field row from the panel.
	 * @param row row to remove
	 */
	public void removeRow(SortFieldRow row) {
		rows.remove(row);
		row.dispose();
	}
		
    /**
     * Drop row at a new location.
     * @param sourceRow the row that is being dropped at a new location
     */
	protected void dropRow(SortFieldRow sourceRow) {
		// Every path, including the early returns and errors, resets the drag state in the finally
		// block and repaints.
		try {
			if (sourceRow == null)
				return;
			
			if (insertRow == null)
				return;
			
			if (sourceRow == insertRow)
				return;
	
			// remove source row
			rows.remove(sourceRow);
	
			// add to new location
			int indexOf = rows.indexOf(insertRow);
			// The source row is removed before the index is looked up, so the index already
			// reflects the shortened list.
			rows.add(indexOf, sourceRow);
			sourceRow.moveAbove(insertRow);
	
			hoverStack.clear();
			layout(true, true);
			
			host.layoutContent();
			host.fireChanged();
		}
		catch (Exception e) {
			Logger.error(e);
		} 
		finally {
			insertRow = null;
			savedInsertRow = null;
			highlightRow = null;
			redraw();
			update();
		}
	}
	
	/**
	 * Ensure drag hover stack stays consistent.
	 * @param source object to check for exiting the drag hover
	 * @return true if the object can be cleared from the hover stack
	 */
	boolean exitDragHover(Object source) {
		// Returns true only when the source is on top of the stack or the stack is empty. A source
		// found lower down is removed, but false tells the caller to keep the insertion state.
		if (hoverStack.isEmpty())
			return true;
		
		if (hoverStack.get(hoverStack.size()-1) == source) {
			hoverStack.remove(hoverStack.size()-1);
			return true;
		}
		
		hoverStack.remove(source);
		return false;
	}
	
	/**
	 * Refresh our rows
	 */
	public void refresh() {
		for (CriteriaComposite searchField : (List<CriteriaComposite>)rows) 
			searchField.refreshFieldNames();
	}

	/**
	 * @return true if there are no custom values in all the fields
	 */
	public boolean isEmpty() {
		for (CriteriaComposite searchField : (List<CriteriaComposite>)rows) {
			// A row counts only if it is included and not empty. With no included rows, the panel
			// is empty.
			if (searchField.hasCustomValue() && !searchField.isEmpty())
				return false;
		}

		return true;
	}

	/**
	 * Clear all search fields
	 */
	void clear() {
		// Stops at one entry so the trailing placeholder is never disposed.
		while (rows.size() > 1) {
			CriteriaComposite row = (CriteriaComposite)rows.remove(0);
			row.dispose();
		}
	}

	/**
	 * Make all rows checked
	 * @param checked true if all rows are to be checked
	 */
	public void setAllChecked(boolean checked) {
		for (CriteriaComposite row : (List<CriteriaComposite>)rows) 
			row.setIncluded(checked);
	}

	abstract protected TriStateCheckbox getIncludeCheckbox();
	
	/**
	 * Update the query range based on current data values
	 */
	public void updateQuery() {
		// Starts as null so that, with only the placeholder present, the model state is left
		// untouched.
		TriState chk = null;
		for (CriteriaComposite row : (List<CriteriaComposite>)rows) {
			if (row instanceof PlaceholderRow)
				continue;
			
			chk = TriState.and(chk, row.hasCustomValue() ? TriState.TRUE : TriState.FALSE);
		}

		if (chk != null)
			getIncludeCheckbox().setState(chk);
	}
	
	/**
	 * @return the document string representation of this query
	 */
	public String toDocumentString() {
		StringBuilder b = new StringBuilder();
        // An empty panel yields "{}" rather than "{ }".
        if (isEmpty())
            return "{}";

        b.append("{ ");

		boolean first = true;
		// The placeholder is skipped here only through its isEmpty and hasCustomValue results.
		for (CriteriaComposite searchField : (List<CriteriaComposite>)rows) {
			
			if (searchField.isEmpty())
				continue;
			
			if (!searchField.hasCustomValue())
				continue;
			
			if (first) {
				first = false;
			} else {
				b.append(", ");
			}

			b.append(searchField.toJsonFragment());
		}
		
		b.append("}");
		return b.toString();
	}
}

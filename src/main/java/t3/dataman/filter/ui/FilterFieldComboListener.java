/*
 * Translates the field combo's selection into the view's filterField, and resets paging and filter
 * state only when the field actually changes.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class FilterFieldComboListener
	extends SelectionAdapter
{

	final Combo combo;
	final GridFsView owner;
	FilterFieldComboListener(GridFsView owner, Combo combo) {
		super();
		this.owner = owner;
		this.combo = combo;
	}

	@Override    			
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.onUserAction();

		// Kept so the old field can be compared afterwards and passed to resetFilter.
		FilterField lastFilterField = this.owner.filterField;

		// Map the selection index to the corresponding enum
		switch (this.combo.getSelectionIndex())
		{
		// Indices 0 to 7 follow FilterField's declaration order; any other index, such as -1 with
		// nothing selected, leaves filterField unchanged.
		case 0:
			this.owner.filterField = FilterField.FILE_NAME;
			break;
		case 1:
			this.owner.filterField = FilterField.ID;
			break;
		case 2:
			this.owner.filterField = FilterField.TYPE;
			break;
		case 3:
			this.owner.filterField = FilterField.UPLOADED_BEFORE;
			break;
		case 4:
			this.owner.filterField = FilterField.UPLOADED_AFTER;
			break;
		case 5:
			this.owner.filterField = FilterField.SMALLER;
			break;
		case 6:
			this.owner.filterField = FilterField.LARGER;
			break;
		case 7:
			this.owner.filterField = FilterField.MD5;
			break;
		}

		// Reselecting the same entry does nothing; switching from index 0 to 5 sets SMALLER, puts
		// skip back to 0, resets the old FILE_NAME filter and updates the controls.
		if (lastFilterField != this.owner.filterField)
		{
			// Reset the skip field
			this.owner.skipText.setText("0");

			this.owner.resetFilter(lastFilterField);

			this.owner.updateFilterControls();
		}
	}
}

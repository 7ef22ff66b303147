package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import app.utils.TextUtils;
import app.utils.ValueAdapter;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.SortField;

/**
 * A viewer comparator that sorts {@link DocumentItem}s
 * according to the specified sort field and direction.
 * 
 */
public class SortComparator extends ViewerComparator
{
	/**
	 * Null until the first setSortField call.
	 */
	private SortField sortField = null;
	/**
	 * Cycles UP, DOWN, NONE and back to UP while the same field is chosen again.
	 */
	private int direction = SWT.NONE;
	private ValueAdapter idResolver;


	SortComparator(ValueAdapter idResolver) {
		this.idResolver = idResolver;
	}


	/**
	 * Sets the sort field.
	 * A different sort field starts in ascending direction;
	 * the same sort field cycles the direction.
	 * 
	 * @param sortField the sort field
	 */
	public void setSortField(SortField sortField) {

		// Choosing a different field always restarts ascending, whatever the previous direction.
		if (this.sortField != sortField) {
			this.direction = SWT.UP;
		}
		else {
			cycleDirection();
		}

		this.sortField = sortField;
	}


	@Override
	public int compare(Viewer viewer, Object e1, Object e2) 
	{
		if (e1 instanceof DocumentItem && e2 instanceof DocumentItem)
		{
			// NONE keeps the rows in their incoming order by treating every pair as equal.
			if (this.direction == SWT.NONE) {
				return 0;
			}

			DocumentItem data1 = (DocumentItem) e1;
			DocumentItem data2 = (DocumentItem) e2;

			int ret = 0;

			// Any exception in the comparison, including a null sort field or a null date or MD5,
			// makes the pair compare as equal.
			try {
				switch (sortField) {
				case NAME: 
					ret = TextUtils.compare(data1.getName(), data2.getName());
					break;

				case SIZE: 
					ret = Long.compare(data1.getSize(), data2.getSize());
					break;

				case TYPE: 
					ret = TextUtils.compare(data1.getType(), data2.getType());
					break;

				case UPLOAD_DATE: 
					ret = data1.getUploadDate().compareTo(data2.getUploadDate());
					break;

				case MD5: 
					ret = data1.getMD5().compareTo(data2.getMD5());
					break;

				case ID:
					// IDs are ordered by their quoted text form, not by their raw values.
					ret = idResolver.formatQuoted(data1.getId()).compareTo(idResolver.formatQuoted(data2.getId()));
					break;

				default:
					break;
				} // END switch
			}
			catch (Exception e)
			{
				// Simply return no change in sort order
				ret = 0;
			}

			// If direction is descending, reverse the result
			if (this.direction == SWT.DOWN) {
				// Negating 0 leaves equal pairs equal, so descending keeps the same ties.
				ret = -ret;
			}

			return ret;
		}
		else {
			// Pairs that are not both DocumentItems fall back to the default viewer ordering.
			return super.compare(viewer, e1, e2);
		}
	}


	/**
	 * Any value other than NONE or UP, including DOWN, resets to NONE.
	 */
	private void cycleDirection() 
	{
		if (this.direction == SWT.NONE) {
			this.direction = SWT.UP;
		}
		else if (this.direction == SWT.UP) {
			this.direction = SWT.DOWN;
		}
		else {
			// Either a mismatch exists, or the current value is SWT.DOWN
			// Both cases reset the direction to unordered

			this.direction = SWT.NONE;
		}
	}


	/**
	 * @return the direction
	 */
	public int getDirection() {
		return direction;
	}
}

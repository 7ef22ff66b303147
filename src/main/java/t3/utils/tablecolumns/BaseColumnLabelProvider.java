package t3.utils.tablecolumns;

/**
 * Base of column label providers: the text of a row is its string form; subclasses override what
 * they show differently.
 */
public abstract class BaseColumnLabelProvider implements TableColumnLabelProvider {
	@Override
	public String getText(Object element) {
		// A null row shows as empty text.
		return element == null ? "" : element.toString();
	}
}

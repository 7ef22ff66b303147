package t3.utils.tablecolumns;

/**
 * Base of column label providers: the text of a row is its string form; subclasses override what
 * they show differently.
 */
public abstract class ColumnLabelProvider2 implements LabelProvider2 {
	@Override
	public String getText(Object element) {
		return element == null ? "" : element.toString();
	}
}

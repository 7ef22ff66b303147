/*
 * Supplies the table rows from a RowSource input as an array. Any other input, null included, is
 * logged as an error and yields no rows.
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.pmw.tinylog.Logger;

public class RowContentProvider implements IStructuredContentProvider {
	
	@Override
	public Object[] getElements(Object inputElement) {

		if (inputElement instanceof RowSource) {
			RowSource source = (RowSource) inputElement;
			return source.getRows().toArray();
		} else {
			Logger.error("Expected input of type " + RowSource.class.getCanonicalName());
		}
		return new Object[0];
	}
}

/*
 * Column label provider that returns the same database icon for every row; row text falls back to
 * ColumnLabelProvider's default, the element's toString.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class DatabaseImageProvider extends ColumnLabelProvider {
	final Image image;
	final DatabaseSelectionDialog dialog;

	DatabaseImageProvider(DatabaseSelectionDialog dialog, Image dbImage) {
		this.dialog = dialog;

		this.image = dbImage;
	}

	@Override
	public Image getImage(Object element) {
		return image;
	}
}

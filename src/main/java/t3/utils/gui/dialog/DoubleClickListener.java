/*
 * A double-click anywhere on the collection table confirms through okPressed, which also collects
 * any typed name.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final CollectionChooserDialog owner;

	DoubleClickListener(CollectionChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		owner.okPressed();
	}
}

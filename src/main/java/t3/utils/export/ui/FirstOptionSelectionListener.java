/*
 * Forwards each selection event on the first radio button to selectFirstOption, which disables the
 * path chooser.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstOptionSelectionListener extends SelectionAdapter {
	final PathOptionComposite owner;

	FirstOptionSelectionListener(PathOptionComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.owner.selectFirstOption();
	}
}

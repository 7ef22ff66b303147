/*
 * Runs one action on both mouse down and double click, so a double click runs it more than once.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class RunnableMouseAdapter extends MouseAdapter {
	final Runnable action;

	RunnableMouseAdapter(Runnable action) {
		this.action = action;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		this.action.run();
	}

	public void mouseDown(MouseEvent e) {
		this.action.run();
	}
}

/*
 * Gives the held combo keyboard focus on each mouse-down event received by the control this
 * listener is registered on.
 */
package t3.utils.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Combo;

final class ComboFocusOnClick extends MouseAdapter {
	
	final Combo combo;
	
	ComboFocusOnClick(Combo combo) {
		this.combo = combo;
	}
	
	public void mouseDown(MouseEvent e) {
		this.combo.setFocus();
	}

}

/*
 * Gives the held button keyboard focus on every mouse-down event delivered to the control this
 * listener is registered on.
 */
package t3.utils.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;

final class ButtonFocusOnClick extends MouseAdapter {
	
	final Button button;

	ButtonFocusOnClick(Button button) {
		this.button = button;
	}

	public void mouseDown(MouseEvent event) {
		this.button.setFocus();
	}
	
}

package t3.utils.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

/**
 * Used to programmatically control text field contents (whatever needs to be
 * set / whatever can be queried) as well as selection/cursor/focus state.  This
 * one is for combo boxes (different instruction set than regular text fields).
 */
public class ComboAccessor implements ControlAccessor {

	@Override
	public String getControlContents(Control control) {
		return ((Combo) control).getText();
	}

	@Override
	public Point getControlSelection(Control control) {
		return ((Combo) control).getSelection();
	}

	/**
	 * Text that matches an item exactly is selected by index, so the combo's selection index stays
	 * in step; any other text is typed in as free text.
	 */
	@Override
	public void setControlContents(Control control, String fieldtext) {
		Combo combo = (Combo) control;

		// Try to find this in the list of items; if possible, we will *select*
		// it (instead of clearing the selection, and setting text):
		int ind = combo.indexOf(fieldtext);
		if (ind != -1) {
			combo.select(ind);
		} else {
			combo.setText(fieldtext);
		}
	}

	@Override
	public void setControlSelection(Control control, int from, int to) {
		((Combo) control).setSelection(new Point(from, to));
	}
}

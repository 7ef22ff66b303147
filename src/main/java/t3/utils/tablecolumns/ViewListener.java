package t3.utils.tablecolumns;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;

/**
 * One listener type for focus, mouse, key, selection, menu and dispose events. Every method
 * defaults to a no-op.
 */
public interface ViewListener extends FocusListener {
	
	/**
	 * Extending FocusListener lets a ViewListener be passed wherever a FocusListener is expected.
	 */
	@Override
	default void focusGained(FocusEvent e) {
		// Override as needed
	}

	@Override
	default void focusLost(FocusEvent e) {
		// Override as needed
	}

	default void onMouseDoubleClick(MouseEvent e) {
		// Override as needed
	}

	default void keyPressed(KeyEvent e) {
		// Override as needed
	}

	/**
	 * Takes no event, because it fires both for widget selection and for left or right arrow keys.
	 */
	default void selectionChanged() {
		// Override as needed
	}

	/**
	 * MenuOpenListener calls only one of fillContextMenu and fillHeaderMenu each time the menu
	 * opens, always on the same emptied menu.
	 */
	default void fillContextMenu(Menu contextMenu) {
		// Override as needed
	}

	default void fillHeaderMenu(Menu headerMenu) {
		// Override as needed
	}

	default void dispose() {
		// Override as needed
	}

	default void menuHidden(Menu menu) {
		// Override as needed
	}

}

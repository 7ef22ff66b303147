/*
 * Clicking a value editor's type button opens its type menu; the check marks are refreshed by the
 * menu's shown listener, not here.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

class TypeButtonListener extends SelectionAdapter {
	final Menu menu;
	final ValueEditor editor;
	
	TypeButtonListener(ValueEditor editor, Menu menu) {
		this.editor = editor;
		this.menu = menu;
	}
	
	public void widgetSelected(SelectionEvent e) {
		menu.setVisible(true);
	}
}

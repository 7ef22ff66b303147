/*
 * Adds a new empty, ascending sort row on a single mouse press. It is attached to the
 * placeholder's add icon, unlike the double-click listeners on the other labels.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PlaceholderMouseDownListener extends MouseAdapter {
    final SortPanel panel;
    final PlaceholderRow row;
    
    PlaceholderMouseDownListener(PlaceholderRow row, SortPanel panel) {
		this.row = row;
		this.panel = panel;
	}

	public void mouseDown(MouseEvent e) {
		panel.addField("", true);
	}	
}

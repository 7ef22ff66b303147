/*
 * Adds an empty, ascending sort row when the placeholder's hint text is double-clicked, just like
 * its drop area and spacer.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SortHintDoubleClickListener extends MouseAdapter {
    final SortPanel panel;
    final PlaceholderRow row;
    
    SortHintDoubleClickListener(PlaceholderRow row, SortPanel panel) {
		this.row = row;
		this.panel = panel;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		panel.addField("", true);
	}
}

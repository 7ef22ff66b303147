/*
 * Flips the show-type-label setting, which is static on QueryBuilderPanel and so shared by every
 * value editor, then calls reset on the row's ancestor group; without one only the setting
 * changes.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowTypeLabelListener extends SelectionAdapter {
	final FilterNode rowContext;
	final ValueEditor editor;
	
	ShowTypeLabelListener(ValueEditor editor, FilterNode node) {
		this.editor = editor;
		this.rowContext = node;
	}
	
	public void widgetSelected(SelectionEvent e) {
		// toggle show label setting
		QueryBuilderPanel.toggleShowTypeLabel();
		// update root panel
		QueryGroupPanel rootPanel = rowContext.findAncestorGroup();
		if(rootPanel!=null) {
			rootPanel.reset();
		}
	}
}

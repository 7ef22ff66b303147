/*
 * Mouse listener whose double click adds the selected discovered fields, the same page method that
 * the add-selected button calls.
 */
package app.utils.export;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

	class DoubleClickHandler extends MouseAdapter {
		
		final ExportFieldsPage owner;

		DoubleClickHandler(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void mouseDoubleClick(MouseEvent e) {
			owner.addSelectedDiscoveredFields();
		}
	}

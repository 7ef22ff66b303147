/*
 * Lets the user pick a file for the CSV export panel. The choice is stored as the panel's path,
 * shown in the path text, and followed by a wizard refresh.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseFileListener extends SelectionAdapter
{
	final CsvExportPanel panel;


	BrowseFileListener(final CsvExportPanel panel)
	{
		this.panel = panel;
	}


	@Override
	public void widgetSelected(final SelectionEvent e)
	{
		final String result = this.panel.chooseFile();
		// The dialog returns null when cancelled, which becomes an empty path rather than null.
		this.panel.path = ((result == null) ? "" : result);
		this.panel.pathText.setText(this.panel.path);
		this.panel.refresher.refresh();
	}
}

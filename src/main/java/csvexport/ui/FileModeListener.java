/*
 * Switches the CSV export panel to file mode on a mouse down or double-click. It selects the file
 * radio, clears the clipboard radio, enables and focuses the path text, enables the browse
 * toolbar, and refreshes the wizard.
 */
package csvexport.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class FileModeListener extends MouseAdapter
{
	final CsvExportPanel panel;


	FileModeListener(final CsvExportPanel panel)
	{
		this.panel = panel;
	}


	private void applyFileMode()
	{
		// Both radios are set explicitly because this listener is also attached to the file row
		// and its label, whose clicks would not change any radio on their own.
		this.panel.clipboardButton.setSelection(false);
		this.panel.fileButton.setSelection(true);
		this.panel.pathText.setEnabled(true);
		this.panel.pathText.setFocus();
		this.panel.browseToolBar.setEnabled(true);
		this.panel.refresher.refresh();
	}


	@Override
	public void mouseDoubleClick(final MouseEvent e)
	{
		applyFileMode();
	}


	@Override
	public void mouseDown(final MouseEvent e)
	{
		applyFileMode();
	}
}

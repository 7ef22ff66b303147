/*
 * Switches the CSV export panel to clipboard mode on a mouse down or double-click. It selects the
 * clipboard radio, clears the file radio, disables the path text and browse toolbar, and refreshes
 * the wizard.
 */
package csvexport.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClipboardModeListener extends MouseAdapter
{
	final CsvExportPanel panel;


	ClipboardModeListener(final CsvExportPanel panel)
	{
		this.panel = panel;
	}


	private void applyClipboardMode()
	{
		// Both radios are set explicitly because this listener is also attached to the clipboard
		// label, whose clicks would not change any radio on their own.
		this.panel.clipboardButton.setSelection(true);
		this.panel.fileButton.setSelection(false);
		this.panel.pathText.setEnabled(false);
		this.panel.browseToolBar.setEnabled(false);
		this.panel.refresher.refresh();
	}


	@Override
	public void mouseDoubleClick(final MouseEvent e)
	{
		applyClipboardMode();
	}


	@Override
	public void mouseDown(final MouseEvent e)
	{
		applyClipboardMode();
	}
}

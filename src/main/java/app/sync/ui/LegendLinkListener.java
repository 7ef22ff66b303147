/*
 * Opens a new LegendDialog, parented to the owning MultiMatchDialog's shell, each time the Legend
 * link is selected.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.compare.ui.LegendDialog;

class LegendLinkListener extends SelectionAdapter
{
	final MultiMatchDialog dialog;
	
	
	LegendLinkListener(MultiMatchDialog dialog)
	{
		this.dialog = dialog;
	}

	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		LegendDialog legendDialog = new LegendDialog(this.dialog.getShell());
		legendDialog.open();
	}
}

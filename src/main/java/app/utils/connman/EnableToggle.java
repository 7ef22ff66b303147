/*
 * Mirrors the root CA checkbox onto two controls, the CA file field and the tool item given at
 * construction, so both turn on or off together.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class EnableToggle extends SelectionAdapter {

	ConnectionDialog owner;
	ToolItem toolItem;

    EnableToggle(ConnectionDialog connectionDialog, ToolItem tool) {
		super();

		owner = connectionDialog;
		toolItem = tool;
	}

	// Toggle clicked, enable or disable the root CA file controls
	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		// The checkbox state is copied, not inverted, so repeated events always leave both
		// controls matching it.
		boolean enabled = owner.rootCaCheck.getSelection();
		owner.rootCaFile.setEnabled(enabled);
		toolItem.setEnabled(enabled);
	}

}

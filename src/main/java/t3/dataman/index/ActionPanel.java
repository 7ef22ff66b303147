/*
 * Collation panel for the index editor that makes the editor show its stages whenever the panel is
 * interacted with.
 */
package t3.dataman.index;

import org.eclipse.swt.widgets.Composite;

import t3.dataman.actions.CollationPanel;

class ActionPanel extends CollationPanel {
	final IndexEditor view;

	ActionPanel(final IndexEditor view, final Composite parent, final int style) {
		super(parent, style);
		this.view = view;
	}

	@Override
	public void onInteract() {
		this.view.showStages();
	}
}

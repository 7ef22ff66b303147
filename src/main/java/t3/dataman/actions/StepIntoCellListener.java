package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.currentops.CurrentOpsView;

// MenuBar listener class: Handles MenuItem selection or keyboard events.
class StepIntoCellListener extends SelectionAdapter {
	final MainMenuBar owner;

	StepIntoCellListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		// Both lookups use the owner's session and run on every selection, even though the second
		// may go unused.
		QueryResultsPanel queryEditor = owner.appWindow.getCollectionEditor(owner.session);
		CurrentOpsView mongoServerPanel = owner.appWindow.getCurrentOpsView(owner.session);
		
		// The query editor takes precedence: when both views exist, only the query editor steps
		// into the cell, and with neither present nothing happens.
		if (queryEditor != null) {
			// Passes true where StepIntoColumnListener passes false; that flag is the only
			// difference between the two.
			queryEditor.stepInto(true);
		} else if (mongoServerPanel != null) {
			mongoServerPanel.stepInto(true);
		}
	}
}

package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.currentops.CurrentOpsView;

/**
 * Steps out in whichever view StepIntoCellListener or StepIntoColumnListener would act on, since
 * the precedence is the same.
 */
class StepOutListener extends SelectionAdapter {
	final MainMenuBar owner;

	StepOutListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		QueryResultsPanel queryEditor = owner.appWindow.getCollectionEditor(owner.session);
		CurrentOpsView mongoServerPanel = owner.appWindow.getCurrentOpsView(owner.session);
		
		// As with stepping in, the query editor wins over the current-ops view; with neither
		// present this does nothing.
		if (queryEditor != null) {
			queryEditor.stepOutOfColumn();
		} else if (mongoServerPanel != null) {
			mongoServerPanel.stepOutOfColumn();
		}
	}
}

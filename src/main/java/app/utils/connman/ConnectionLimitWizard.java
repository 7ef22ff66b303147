/*
 * Builds and runs the wizard in which a user picks which connections stay active under a
 * connection limit. Static factories create the information page, the ordering page and the
 * restricted page for the wizard flow. Two helpers make wrapping labels and links that grab
 * horizontal space. showWizard wraps the manager and the limit in a WizardState, starts the flow
 * on the information page and logs telemetry for start, reorder, cancel and finish. It copies the
 * state's connection list into the manager only on finish.
 */
package app.utils.connman;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.dataman.wizard.WizardFlow;
import t3.utils.ui.GridDataBuilder;

public class ConnectionLimitWizard {
	
	static PageContent createInfoPage(WizardState state, Composite parent, WizardCallbacks CallbackAdapter) {
		return new InfoWizardPage(parent);
	}
	
	static PageContent createSelectionPage(WizardState state, Composite parent, WizardCallbacks CallbackAdapter) {
		return new TopConnectionsWizardPage(parent, state, CallbackAdapter);
	}

	static PageContent createRestrictedPage(WizardState state, Composite parent, WizardCallbacks CallbackAdapter) {
		return new KeepConnectionsPage(parent, state);
	}
	
	/**
	 * The text may contain anchor tags, and selecting one passes the event to linkAction through
	 * LinkSelectionListener.
	 */
	static Link createLink(Composite parent, String text, Consumer linkAction) {
		Link link = new Link(parent, SWT.WRAP);
		link.setLayoutData(
				GridDataBuilder.fillDefaults().grab(true, false).align(1, SWT.CENTER).create());
		link.setText(text);
		link.addSelectionListener(new LinkSelectionListener(linkAction));
		return link;
	}
	
	static Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.WRAP);
		label.setLayoutData(
				GridDataBuilder.fillDefaults().grab(true, false).align(1, SWT.CENTER).create());
		label.setText(text);
		return label;
	}

	/**
	 * Returns true only when the wizard reaches FINISH. The reordered list is written back to the
	 * connectionManager only in that case, so a cancel leaves the connectionManager untouched.
	 */
	public boolean showWizard(UriConnectionManager connectionManager, int maxConnections) {
		WizardState wizardState = new WizardState(connectionManager, maxConnections);
		var Telemetry = t3.utils.stats.Telemetry.INSTANCE;
		Telemetry.logNonCommercialRestrictionsOnSelectConnectionsWizardAction("start-wizard");
		WizardFlow wizard = new WizardFlow(
				"Choose Three Connections for Your Non-Commercial License", wizardState,
				WizardResult.SHOW_INFORMATION_PAGE, new PageData(), 640, 400);
		// The reorder event is logged whether the wizard later finishes or is cancelled.
		if (wizardState.isReordered()) {
			Telemetry.logNonCommercialRestrictionsOnSelectConnectionsWizardAction("user-reordered-connections");
		}		
		// Any final state other than FINISH counts as a cancel and leaves the manager alone.
		if (wizard.getFinalState() != WizardResult.FINISH) {
			Telemetry.logNonCommercialRestrictionsOnSelectConnectionsWizardAction("cancel-wizard");
			return false;
		}
		Telemetry.logNonCommercialRestrictionsOnSelectConnectionsWizardAction("finish-wizard");
		connectionManager.setConnections(wizardState.getConnections());
		return true;
	}

}

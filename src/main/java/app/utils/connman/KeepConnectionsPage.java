package app.utils.connman;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.dataman.wizard.PageContent;
import t3.utils.ui.GridDataBuilder;

/**
 * The last page of the connection limit wizard: the connections that stay active, and those that
 * the license restricts.
 */
final class KeepConnectionsPage implements PageContent {

    final WizardState wizardState;
    private final Label keptLabel;
    private final Label restrictedLabel;

    KeepConnectionsPage(Composite parent, WizardState wizardState) {
        this.wizardState = wizardState;
        ConnectionLimitWizard.createLabel(parent, "These connections stay active:");
        keptLabel = new Label(parent, SWT.WRAP);
        keptLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        ConnectionLimitWizard.createLabel(parent, "These connections can still be exported, but not opened:");
        restrictedLabel = new Label(parent, SWT.WRAP);
        restrictedLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        ConnectionLimitWizard.createLabel(parent, "Click \"Finish\" to keep this choice. It can't be changed later.");
        showConnections();
    }

    private void showConnections() {
        List<MongoConnectionInfo> connections = wizardState.getConnections();
        // Math.min keeps both subList calls in range. For example, a limit of 3 with 5 connections
        // keeps the first 3 and restricts 2. A limit of 3 with 2 connections keeps both and shows
        // "(none)" below.
        int max = Math.min(wizardState.getMaxConnections(), connections.size());
        keptLabel.setText(names(connections.subList(0, max)));
        restrictedLabel.setText(names(connections.subList(max, connections.size())));
        // Re-lays out the whole tree, so the wrapped labels reflow after their text changes
        // length.
        keptLabel.getParent().layout(true, true);
    }

    private static String names(List<MongoConnectionInfo> connections) {
        // An empty list shows "(none)", so a label never ends up blank.
        return connections.isEmpty() ? "(none)"
                : connections.stream().map(c -> "  \u2022 " + c.getName()).collect(Collectors.joining("\n"));
    }

    @Override
    public String getTitle() {
        return "Your active connections";
    }

    @Override
    public void updateModel(Serializable model) {
        // Both model hooks re-read wizardState, so the lists follow choices made on the earlier
        // pages.
        showConnections();
    }

    @Override
    public void loadModel(Serializable model) {
        showConnections();
    }
}

/*
 * Base wizard page for choosing an export target connection and an insertion mode.
 * createTargetControls adds a label and a connect button. Its listener asks the connection manager
 * for a connection, hands it to onTargetSelected and records it in openConnections.
 * closeTargetConnection notifies the manager about each recorded connection and then empties the
 * list. createModeControls builds the mode selector that getExportMode and setExportMode use, so
 * it must run before either of them.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionManagerBase;
import t3.utils.gui.ListPanel;
import t3.utils.gui.wizard.BasePage;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;

public abstract class TargetSelectionPage extends BasePage {
    final ConnectionManagerBase connectionManager;
    /**
     * Filled by ConnectButtonListener and emptied by closeTargetConnection.
     */
    protected final List openConnections = new ArrayList(1);
    /**
     * These captions are read when the controls are built, so a subclass must set them before
     * calling the create methods.
     */
    protected String connectButtonText = "Connect to target...", targetLabelText = "Select Target Collection:", modeLabelText = "Export Mode:";
    
    private ListPanel modeSelector;
    
    protected TargetSelectionPage(ConnectionManagerBase connectionManager, String title) {
        super(title);
        // A null manager fails here at construction instead of at the first connect click.
        this.connectionManager = Objects.requireNonNull(connectionManager);
    }

    protected TargetSelectionPage(ConnectionManagerBase connectionManager, String title, PropertyStore preferences) {
        super(title, preferences);
        this.connectionManager = Objects.requireNonNull(connectionManager);
    }

    protected TargetSelectionPage(ConnectionManagerBase connectionManager, String title, String descr, ImageDescriptor image) {
        super(title, descr, image);
        this.connectionManager = Objects.requireNonNull(connectionManager);
    }

    protected void createModeControls(Composite parent) {
        Label docsArgumentLabel = new Label(parent, SWT.NONE);
        docsArgumentLabel.setText(modeLabelText);
        docsArgumentLabel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());

        // Lists every DocumentInsertionMode by its long description and preselects
        // OVERWRITE_EXISTING.
        modeSelector = ListPanel.createForEnum(parent, DocumentInsertionMode.class, DocumentInsertionMode.OVERWRITE_EXISTING, (Function<DocumentInsertionMode, String>) DocumentInsertionMode::toLongDescription);
        modeSelector.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());    	
    }

    protected void createTargetControls(Composite parent) {
        Label connectionLabel = new Label(parent, SWT.NONE);
        connectionLabel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        connectionLabel.setText(targetLabelText);

        Button connectButton = new Button(parent, SWT.PUSH);
        connectButton.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(true, false).create());
        connectButton.setText(connectButtonText);
        connectButton.addSelectionListener(new ConnectButtonListener(this));
    }
    
    public abstract ExportDestination createSourceForm();
    protected abstract void onTargetSelected(Object connection);
    
    public void closeTargetConnection() {
        Logger.debug("Closing target connection"); //$NON-NLS-1$
        // Each connection is passed to notifyChanged before the list is cleared, so a second call
        // does nothing for the same connections.
        openConnections.forEach(connectionManager::notifyChanged);
        openConnections.clear();
    }
    
    public DocumentInsertionMode getExportMode() {
        return (DocumentInsertionMode) modeSelector.getSelectedOption();
    }
    
    protected final void setExportMode(DocumentInsertionMode tool) {
        modeSelector.selectOption(tool);
    }
}

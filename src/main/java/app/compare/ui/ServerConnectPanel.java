/*
 * Builds a bordered prompt asking the user to pick a server for one side, with a connect button
 * and a failure message that starts hidden. The text comes from the ServerSide description, for
 * example "Please select target server for the comparison" and "Failed to connect to target
 * server". Callers show the failure message through setStatusVisible. That method only changes
 * visibility and never the text.
 */
package app.compare.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

final class ServerConnectPanel extends Composite {

    public void setStatusVisible(boolean visible) {
        statusLabel.setVisible(visible);
    }

    /**
     * Package-visible; the constructor attaches only the controller's focus listener to it and no
     * selection listener.
     */
    Button connectButton;

    private String buildSelectPrompt(ServerSide serverSide) {
        return "Please select " + serverSide.description + " server for the comparison";
    }

    private String buildFailurePrompt(ServerSide serverSide) {
        return "Failed to connect to " + serverSide.description + " server";
    }

    private Label statusLabel;
    final CompareAndSyncTab controller;

    ServerConnectPanel(final CompareAndSyncTab controller,
                       Composite parent,
                       ServerSide serverSide) {
        super(parent, SWT.NONE);
        this.controller = controller;
        setLayout(LayoutBuilder.fillDefaults().create());
        // Widgets are created inside populate, which runs at once, so statusLabel and
        // connectButton are assigned before the constructor returns.
        new BorderedPanel(this).populate(content -> {
            statusLabel = new Label(content, SWT.WRAP);
            statusLabel.setLayoutData(
                    GridDataBuilder.fillDefaults()
                            .align(SWT.CENTER, SWT.CENTER)
                            .grab(true, false)
                            .create());
            statusLabel.setAlignment(SWT.CENTER);
            // The failure text is set once here and stays hidden until setStatusVisible(true).
            statusLabel.setText(buildFailurePrompt(serverSide));
            statusLabel.setVisible(false);
            final Label message = new Label(content, SWT.WRAP);
            message.setLayoutData(
                    GridDataBuilder.fillDefaults()
                            .align(SWT.CENTER, SWT.CENTER)
                            .grab(true, false)
                            .create());
            message.setAlignment(SWT.CENTER);
            message.setText(buildSelectPrompt(serverSide));
            connectButton = new Button(content, SWT.FLAT);
            connectButton.setLayoutData(
                    GridDataBuilder.fillDefaults()
                            .align(SWT.CENTER, SWT.CENTER)
                            .create());
            connectButton.setText("Connect to server");
            connectButton.addFocusListener(controller.focusListener);
            new Label(content, SWT.NONE); // empty filler cell
        });
    }

}

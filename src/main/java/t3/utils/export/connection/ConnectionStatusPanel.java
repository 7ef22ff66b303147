/*
 * Shows either a connect link or the current connection's name with a disconnect link, and
 * switches between these two panels through a StackLayout. Clicks on the links are only forwarded
 * to the ConnectionListener. The panel does not switch itself, so the caller must call
 * showConnected or showDisconnected after handling onConnect or onDisconnect.
 */
package t3.utils.export.connection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import app.utils.connman.MongoConnectionInfo;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ConnectionStatusPanel extends Composite {

	private final CLabel connectionLabel;
	private final Composite disconnectedPanel;
	private final Composite connectedPanel;
	/**
	 * Layout of the inner container; its topControl decides which of the two panels is visible.
	 */
	private final StackLayout stackLayout;

	public ConnectionStatusPanel(Composite parent, ConnectionListener listener) {
		super(parent, 0);
		setLayout(LayoutBuilder.newCompactBuilder().create());
		setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

		Composite stackContainer = new Composite(this, 0);
		stackContainer.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
		stackLayout = new StackLayout();
		stackContainer.setLayout(stackLayout);

		disconnectedPanel = new Composite(stackContainer, 0);
		disconnectedPanel.setLayout(LayoutBuilder.newCompactBuilder().create());
		Link link = new Link(disconnectedPanel, 0);
		link.setText("<a>Click here to connect to a server ...</a>");
		link.addSelectionListener(new StatusPanelConnectListener(this, listener));
		link.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(false, true).setAlignment(SWT.LEFT, SWT.CENTER).create());

		connectedPanel = new Composite(stackContainer, 0);
		connectedPanel.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(7).create());
		Label l = new Label(connectedPanel, 0);
		l.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

		connectionLabel = new CLabel(connectedPanel, 0);
		connectionLabel.setLayoutData(GridDataBuilder.newFilledBuilder().create());

		Link disconnectLink = new Link(connectedPanel, 0);
		disconnectLink.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(false, true).setAlignment(SWT.LEFT, SWT.CENTER).create());
		disconnectLink.setText("(<a>disconnect</a>)");
		disconnectLink.addSelectionListener(new StatusPanelDisconnectListener(this, listener));

		// Starts in the disconnected state. layout(true, true) reflows all descendants so the new
		// top panel is sized and shown.
		stackLayout.topControl = disconnectedPanel;
		layout(true, true);
	}

	public void showDisconnected() {
		stackLayout.topControl = disconnectedPanel;
		layout(true,true);
	}

	public void showConnected(MongoConnectionInfo connectionInfo) {
		String connectionName = connectionInfo.getName();
		// A blank or null name shows a fixed placeholder, and the tooltip carries the full
		// description.
		connectionLabel.setText(StringUtils.isBlank(connectionName) ? "(unnamed connection)" : connectionName);
		connectionLabel.setToolTipText(connectionInfo.getFullDescription());
		SwtUtils.addCopyMenu(connectionLabel);
		// The label text is set before the switch, so the relayout sizes the panel for the new
		// name.
		stackLayout.topControl = connectedPanel;
		layout(true, true);
	}

}

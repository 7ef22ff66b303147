/*
 * Asks the user for a server host and port, seeding both from a ConnectionInfo and returning a new
 * ConnectionInfo built from the accepted values. loadSettings stores the values in plain fields,
 * initContents copies them into the text widgets that createDialogArea built, and okPressed reads
 * the widgets back into the fields. A modify listener on the host field moves a typed or pasted
 * port suffix into the port field.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/** Simple dialog that gets a hostname and port and nothing else */
public class MemberDialog extends BaseDialog {
	protected MemberDialog(Shell shell) {
		super(shell);
	}

	private String host = ""; //$NON-NLS-1$
	/**
	 * Kept when loadSettings is never called.
	 */
	private int port = 27017;

	private Text hostField;

	private Text portField;

	/** Load values from settings */
	public void loadSettings(ConnectionInfo info) {
		this.host = info.getHost();
		this.port = info.getPort();
	}

	@Override
	protected void okPressed() {
		this.host = hostField.getText();
		try {
			// A non-numeric or empty port shows an error and returns before super.okPressed, so
			// the dialog stays open and port keeps its old value, although host has already been
			// overwritten.
			this.port = Integer.parseInt(portField.getText());
		} catch (NumberFormatException e) {
			Dialogs.showErrorWithException(getShell(), "Error", "Failed to read the port number", e);
			return;
		}
		
		super.okPressed();
	}
	
	/** Get values as a ConnectionInfo object */
	public ConnectionInfo getSettings() {
		// Builds a fresh object on each call from the fields last stored by loadSettings or
		// okPressed, not from the text widgets.
		ConnectionInfo ci = new ConnectionInfo();
		ci.setHost(host);
		ci.setPort(port);
		return ci;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(400, 0).create());
		// Four columns put the host label, host field, port label and port field on one row, while
		// the prompt and separator span all four.
		container.setLayout(LayoutBuilder.newBuilder().setColumnCount(4).setMakeColumnsEqualWidth(false).setSpacing(10, 5).setMargins(10, 10).setExtendedMargins(0, 0, 10, 0).create());

		Label reason = new Label(container, SWT.NONE);
		reason.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.TOP).setSpan(4, 1).setGrab(true, false).create());
		reason.setText("Enter the host name or IP address and the port:");
		
		Label splitter = new Label(container, SWT.HORIZONTAL);
		splitter.setLayoutData(GridDataBuilder.newFilledBuilder().setSpan(4, 1).setGrab(true, false).setIndents(0, 5).create());

		Label hostLabel = new Label(container, SWT.NONE);
		hostLabel.setText("Server:");
		hostField = new Text(container, SWT.BORDER);
		hostField.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

		Label portLabel = new Label(container, SWT.NONE);
		portLabel.setText("Port:");
		portField = new Text(container, SWT.BORDER);
		portField.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.LEFT, SWT.CENTER).setHints(50, -1).setSpan(1, 1).setGrab(false, false).create());
		
		// Splits "host:port" typed or pasted into the host field
		hostField.addModifyListener(e -> {
			String host = hostField.getText();
			// The whole text must be some characters, a colon, then only digits; for example
			// "db:5000" leaves "db" in the host field and puts "5000" in the port field.
			if (host.matches(".+:\\d+")) {
				String split[] = host.split(":", 2);
				String hostNoPort = split[0];
				String portNo = split[1];
				// Setting the text fires this listener again, but "db" no longer matches the
				// pattern, so the second call changes nothing.
				hostField.setText(hostNoPort);
				hostField.setSelection(hostNoPort.length());
				portField.setText(portNo);
				portField.setSelection(portNo.length());
				portField.setFocus();
			}
		});
		
		return container;
	}

	@Override
	protected void initContents() {
		hostField.setText(host);
		// The number is turned into text here and parsed back in okPressed.
		portField.setText("" + port);
	}

}

/*
 * Builds the proxy preferences tab and, on validate, checks the fields, then saves the proxy
 * switch and a ProxyConfig to AppSettings. createTab fills the controls from the stored settings.
 * The checkbox's ProxyToggleListener calls updateFieldStates, so protocol, host and port can be
 * edited only while the proxy is on. validate returns an ApplyResult that names the problem and
 * carries a focus action for the offending field, or null after saving. It reads the widgets
 * createTab creates, so createTab must run first.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import t3.utils.proxy.ProxyConfig;
import t3.utils.proxy.ProxyProtocol;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class NetworkTab implements SettingsTab {

    private Button proxyToggle;
    private Combo protocolCombo;
    private Text hostField;
    private Text portField;

    NetworkTab() {
    }

    @Override
    public TabItem createTab(TabFolder parent) {
        final TabItem item = new TabItem(parent, SWT.NONE);
        item.setText("Network");

        final Composite panel = new Composite(parent, SWT.NONE);
        item.setControl(panel);

        // Four columns. The checkbox spans the first row, the protocol label and its three-column
        // combo form the second, and host label, host field, port label and port field fill the
        // third.
        panel.setLayout(LayoutBuilder.fillDefaults().numColumns(4)
                .equalWidth(false).margins(10, 10).spacing(10, 10)
                .create());

        proxyToggle = new Button(panel, SWT.CHECK);
        proxyToggle.setText("Use proxy server for network access");
        proxyToggle.setToolTipText("When checked, every connection the application establishes, will go through a proxy.");
        proxyToggle.setSelection(AppSettings.getInstance().isProxyEnabled());
        proxyToggle.setLayoutData(GridDataBuilder.swtDefaults().span(4, 1).create());
        proxyToggle.addSelectionListener(new ProxyToggleListener(this));

        final Label protocolLabel = new Label(panel, SWT.NONE);
        protocolLabel.setText("Protocol:");
        protocolLabel.setLayoutData(GridDataBuilder.swtDefaults().indent(0, 4).create());

        protocolCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
        protocolCombo.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).indent(0, 2).grab(false, false).span(3, 1).create());

        // Only HTTP and SOCKS are offered. The switch below selects by the literal strings "HTTP"
        // and "SOCKS", so it depends on getText returning exactly those. An index of -1 from
        // indexOf is ignored by Combo.select.
        protocolCombo.setItems(new String[] { ProxyProtocol.HTTP.getText(), ProxyProtocol.SOCKS.getText() });
        switch(AppSettings.getInstance().getProxySettings().getProtocol()) {
            case HTTP:
                protocolCombo.select(protocolCombo.indexOf("HTTP"));
                break;

            case SOCKS:
                protocolCombo.select(protocolCombo.indexOf("SOCKS"));
                break;

            // Any other stored protocol leaves the combo without a selection.
            default:
                protocolCombo.clearSelection();
        }

        final Label hostLabel = new Label(panel, SWT.NONE);
        hostLabel.setText("Host name or address:");

        hostField = new Text(panel, SWT.BORDER);
        hostField.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
        hostField.setText(AppSettings.getInstance().getProxySettings().getHost());

        final Label portLabel = new Label(panel, SWT.NONE);
        portLabel.setText("Port:");

        portField = new Text(panel, SWT.BORDER);
        portField.setLayoutData(GridDataBuilder.swtDefaults().hint(51, -1).create());

        // Ports outside 1..65535 leave the field empty. This includes 0, which validate stores
        // when the port is invalid and the proxy is off.
        final int port = AppSettings.getInstance().getProxySettings().getPort();
        if (port > 0 && port <= 65535) {
            portField.setText(Integer.toString(port));
        }
        // Five characters is enough for the largest port, 65535.
        portField.setTextLimit(5);

        // Runs once here so the fields' enabled state matches the stored checkbox value before any
        // click.
        updateFieldStates();
        return item;
    }

    @Override
    public ApplyResult validate() {
        final boolean enabled = proxyToggle.getSelection();
        final ProxyProtocol protocol = ProxyProtocol.fromText(protocolCombo.getText());
        final String host = hostField.getText().trim();
        final String portText = portField.getText().trim();

        int port;

        // Checks run in the order host, port, protocol, so only the first missing value is
        // reported and focused. When the proxy is off, none of them is required.
        if (enabled) {
            if (host.isEmpty()) {
                return new ApplyResult("Network", "Please specify a host name or address.", () -> hostField.setFocus());
            } else if (portText.isEmpty()) {
                return new ApplyResult("Network", "Please specify a port number.", () -> portField.setFocus());
            } else if (protocol == ProxyProtocol.NONE) {
                return new ApplyResult("Network", "Please specify a protocol.", () -> protocolCombo.setFocus());
            }
        }

        // An invalid port is only an error while the proxy is enabled; otherwise it is stored as 0
        try {
            port = Integer.parseInt(portText);
            // 0xFFFF is 65535. For example, "70000" parses but is rejected here, while "80a" fails
            // parsing; both end in the catch below.
            if (port <= 0 || port > 0xFFFF) {
                throw new NumberFormatException();
            }

        } catch (NumberFormatException nfe) {
            if (enabled) {
                return new ApplyResult("Network", "Please specify a valid port number.", () -> portField.setFocus());
            }
            port = 0;
        }

        // Both values are saved even with the proxy off, so the typed host, protocol and valid
        // port are kept for later.
        AppSettings.getInstance().setProxyEnabled(enabled);
        AppSettings.getInstance().setProxySettings(new ProxyConfig(protocol, host, port));

        return null;
    }

    /**
     * Enables the protocol, host and port controls only while the checkbox is ticked. It is called
     * at the end of createTab and by ProxyToggleListener on every toggle.
     */
    final void updateFieldStates() {
        final boolean enabled = proxyToggle.getSelection();
        protocolCombo.setEnabled(enabled);
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
    }
}

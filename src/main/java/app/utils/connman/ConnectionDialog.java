package app.utils.connman;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.crypto.Password;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.proxy.ProxyPanel;
import t3.utils.proxy.ProxyType;
import t3.utils.ssh.AuthMethod;
import t3.utils.tls.RootCaSource;

/**
 * Edits one MongoDB connection: its servers, authentication, TLS, SSH tunnel, proxy and
 * timeouts. The edited copy is handed back through {@link #getConnectionInfo()}.
 */
public class ConnectionDialog extends BaseDialog {

    private static final String EYE_IMAGE = "/t3/utils/fc/connman/16x16/eye.png";
    /**
     * An id past JFace's client base, so createButton treats it as a plain button and never as OK
     * or Cancel.
     */
    private static final int TEST_ID = IDialogConstants.CLIENT_ID + 1;

    final ConnectionManager connectionManager;
    final char echoChar;

    private MongoConnectionInfo connectionInfo = new MongoConnectionInfo();
    private List groups = new ArrayList();
    private BooleanSupplier saveValidator = () -> true;
    private boolean colorChanged = false;
    private boolean testCompleted = false;
    private final List<Control> inputs = new ArrayList<>();

    // SERVER
    private Text nameText;
    private Combo groupCombo;
    private Combo typeCombo;
    private Text serversText;
    private Composite serverButtons;
    private Text srvText;
    Button optionalFieldCheck;
    Text optionalField;
    private Combo readPreferenceCombo;
    private Button readOnlyCheck;
    private Button resetColorCheck;

    // AUTHENTICATION
    private Combo authModeCombo;
    private Text userText;
    Text passwordText;
    Text databaseText;

    // SSL
    Button sslCheck;
    private StateAwareGroup sslGroup;
    Button rootCaCheck;
    FileField rootCaFile;
    String rootCaPath = "";
    Button clientCertCheck;
    FileField clientCertFile;
    private ToolItem clientCertBrowse;
    private Text certPasswordText;
    Button skipValidationCheck;

    // SSH
    Button tunnelCheck;
    private Text sshHostText;
    private Text sshPortText;
    private Text sshUserText;
    private Combo sshAuthCombo;
    Text secretText;
    private Text keyFileText;
    Text keyPasswordText;
    private Button keyUnprotectedCheck;

    // PROXY
    Button proxyCheck;
    private ProxyPanel proxyPanel;

    // ADVANCED
    Spinner selector;
    int defaultSelection = MongoConnectionInfo.defaultConnectTimeout() / 1000;
    private Spinner socketTimeoutSpinner;

    public ConnectionDialog(Shell parent, ConnectionManager connectionManager) {
        super(parent);
        this.connectionManager = connectionManager;
        // A short-lived password field reports the platform's masking character, which
        // setEchoChars later uses to mask the secret fields again.
        Text probe = new Text(parent, SWT.PASSWORD);
        this.echoChar = probe.getEchoChar();
        // Disposed at once so the probe never appears in the parent shell.
        probe.dispose();
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /** Shows a copy of the given connection; the original changes only through the caller. */
    public void setConnectionInfo(MongoConnectionInfo info) {
        // The dialog edits a copy, so Cancel leaves the caller's connection untouched.
        this.connectionInfo = new MongoConnectionInfo(info);
        // Before the shell exists the widgets are null; createDialogArea loads the copy once they
        // are built.
        if (getShell() != null) {
            loadFields();
        }
    }

    /** The edited connection; the fields are written into it first while the dialog is open. */
    public MongoConnectionInfo getConnectionInfo() {
        // Once the dialog is closed the widgets are disposed, and the last saved state is returned
        // as it stands.
        if (nameText != null && !nameText.isDisposed()) {
            saveFields();
        }
        return connectionInfo;
    }

    /** The groups that the connection can be placed in. */
    public void setGroups(List groups) {
        // The order of this list sets the group combo: entry i shows at index i + 1, after
        // "(none)".
        this.groups = new ArrayList(groups);
    }

    /** Asked before the dialog closes with OK; false keeps it open. */
    public void setSaveValidator(BooleanSupplier validator) {
        this.saveValidator = validator;
    }

    public boolean isColorChanged() {
        return colorChanged;
    }

    /** Secrets that the user typed in are kept with the saved connection. */
    public void commit() {
        // Secrets are kept when any of the connection password, the SSH credentials or the
        // certificate passphrase is set.
        connectionInfo.setSaveSecrets(connectionInfo.hasSecret() || connectionInfo.getSettings().hasCredentials()
                || connectionInfo.getPassword().isNotEmpty());
        connectionInfo.getSettings().setSaveSecrets(connectionInfo.getSettings().hasCredentials());
    }

    public void setTestCompleted(boolean completed) {
        this.testCompleted = completed;
    }

    public boolean isTestCompleted() {
        return testCompleted;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(1, false));
        TabFolder tabs = new TabFolder(area, SWT.TOP);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createServerTab(newTab(tabs, "Server"));
        createAuthenticationTab(newTab(tabs, "Authentication"));
        createSslTab(newTab(tabs, "SSL"));
        createSshTab(newTab(tabs, "SSH Tunnel"));
        createProxyTab(newTab(tabs, "Proxy"));
        createAdvancedTab(newTab(tabs, "Advanced"));

        // Runs after every tab is built, because loading touches the widgets of all six tabs.
        loadFields();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        Button test = createButton(parent, TEST_ID, "Test Connection", false);
        test.addSelectionListener(new TestConnectionAction(this));
        // Registered as an input so that a running test also disables it.
        inputs.add(test);
        addSpacer(parent);
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void okPressed() {
        try {
            validateInput();
        } catch (Exception e) {
            showError(e);
            return;
        }
        saveFields();
        // Runs after the fields are written, so the validator sees the edited connection; false
        // leaves the dialog open with the edits kept.
        if (saveValidator.getAsBoolean()) {
            super.okPressed();
        }
    }

    private static Composite newTab(TabFolder tabs, String title) {
        TabItem item = new TabItem(tabs, SWT.NONE);
        item.setText(title);
        Composite page = new Composite(tabs, SWT.NONE);
        // Every page is a three-column grid: a label, then either one input spanning two columns
        // or an input plus an extra control.
        page.setLayout(new GridLayout(3, false));
        item.setControl(page);
        return page;
    }

    private <T extends Control> T input(T control, int span) {
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
        // Every control added here is switched off and on by setControlsEnabled.
        inputs.add(control);
        return control;
    }

    private static void label(Composite parent, String text) {
        new Label(parent, SWT.NONE).setText(text);
    }

    private Text passwordField(Composite parent, String text) {
        label(parent, text);
        Text field = input(new Text(parent, SWT.BORDER | SWT.PASSWORD), 1);
        return field;
    }

    private ToolItem eyeButton(Composite parent) {
        ToolBar bar = new ToolBar(parent, SWT.FLAT);
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setImage(ImageCache.getImage(EYE_IMAGE));
        item.setToolTipText("Show or hide the text");
        return item;
    }

    private void createServerTab(Composite page) {
        label(page, "Name:");
        nameText = input(new Text(page, SWT.BORDER), 2);
        label(page, "Group:");
        groupCombo = input(new Combo(page, SWT.READ_ONLY), 2);
        label(page, "Connection type:");
        typeCombo = input(new Combo(page, SWT.READ_ONLY), 2);
        // Index 1 means SRV; loadFields, saveFields, reload and validateInput all rely on this
        // order.
        typeCombo.setItems("Servers (host:port, comma separated)", "DNS seed list (SRV record)");
        typeCombo.addSelectionListener(new ReloadOnTypeSelect(this));
        label(page, "Servers:");
        serversText = input(new Text(page, SWT.BORDER), 1);
        serverButtons = new Composite(page, SWT.NONE);
        serverButtons.setLayout(new GridLayout(2, true));
        Button add = input(new Button(serverButtons, SWT.PUSH), 1);
        add.setText("Add...");
        add.addSelectionListener(new RunnableSelectionHandler(this, () -> editServer(false)));
        Button edit = input(new Button(serverButtons, SWT.PUSH), 1);
        edit.setText("Edit...");
        edit.addSelectionListener(new RunnableSelectionHandler(this, () -> editServer(true)));
        label(page, "SRV host:");
        srvText = input(new Text(page, SWT.BORDER), 2);
        optionalFieldCheck = input(new Button(page, SWT.CHECK), 1);
        optionalFieldCheck.setText("Replica set:");
        optionalFieldCheck.addSelectionListener(new EnableOnCheck(this));
        optionalField = input(new Text(page, SWT.BORDER), 2);
        label(page, "Read preference:");
        readPreferenceCombo = input(new Combo(page, SWT.READ_ONLY), 2);
        // The items follow the enum order, because loadFields selects by ordinal and saveFields
        // looks up values by index.
        for (ReadPreferenceMode mode : ReadPreferenceMode.values()) {
            readPreferenceCombo.add(mode.toString());
        }
        readOnlyCheck = input(new Button(page, SWT.CHECK), 3);
        readOnlyCheck.setText("Read-only connection");
        resetColorCheck = input(new Button(page, SWT.CHECK), 3);
        resetColorCheck.setText("Reset the colors of this connection's tree");
    }

    private void createAuthenticationTab(Composite page) {
        label(page, "Authentication mode:");
        authModeCombo = input(new Combo(page, SWT.READ_ONLY), 2);
        // Same rule: combo index equals the AuthenticationType ordinal.
        for (AuthenticationType type : AuthenticationType.values()) {
            authModeCombo.add(type.toUserFriendlyName());
        }
        authModeCombo.addSelectionListener(new ReloadOnAuthModeSelect(this));
        label(page, "User name:");
        userText = input(new Text(page, SWT.BORDER), 2);
        passwordText = passwordField(page, "Password:");
        ToolItem eye = eyeButton(page);
        eye.addSelectionListener(new PasswordEchoToggle(this, eye));
        label(page, "Authentication DB:");
        databaseText = input(new Text(page, SWT.BORDER), 2);
        databaseText.addModifyListener(new LeadingDollarStripper(this));
    }

    private void createSslTab(Composite page) {
        sslCheck = input(new Button(page, SWT.CHECK), 3);
        sslCheck.setText("Use SSL protocol to connect");
        sslCheck.addSelectionListener(new RefreshOnSslSelect(this));

        sslGroup = new StateAwareGroup(this, page);
        sslGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        sslGroup.setLayout(new GridLayout(3, false));

        rootCaCheck = input(new Button(sslGroup, SWT.CHECK), 1);
        rootCaCheck.setText("Root CA file:");
        // The file fields are not inputs; decorateSslFields and setClientCertEnabled set their
        // state.
        rootCaFile = new FileField(sslGroup);
        rootCaFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ToolBar rootCaBar = new ToolBar(sslGroup, SWT.FLAT);
        ToolItem rootCaBrowse = new ToolItem(rootCaBar, SWT.PUSH);
        rootCaBrowse.setText("...");
        rootCaBrowse.addSelectionListener(new RootCaFileBrowser(this));
        rootCaCheck.addSelectionListener(new EnableToggle(this, rootCaBrowse));

        clientCertCheck = input(new Button(sslGroup, SWT.CHECK), 1);
        clientCertCheck.setText("Client certificate:");
        clientCertCheck.addSelectionListener(new ClientCertSelectionHandler(this));
        clientCertFile = new FileField(sslGroup);
        clientCertFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ToolBar certBar = new ToolBar(sslGroup, SWT.FLAT);
        clientCertBrowse = new ToolItem(certBar, SWT.PUSH);
        clientCertBrowse.setText("...");
        clientCertBrowse.addSelectionListener(new ClientCertFileBrowser(this));
        label(sslGroup, "Certificate passphrase:");
        certPasswordText = input(new Text(sslGroup, SWT.BORDER | SWT.PASSWORD), 2);

        skipValidationCheck = input(new Button(sslGroup, SWT.CHECK), 3);
        skipValidationCheck.setText("Allow invalid hostnames");
        skipValidationCheck.addSelectionListener(new InverseSelectionHandler(this));
    }

    private void createSshTab(Composite page) {
        tunnelCheck = input(new Button(page, SWT.CHECK), 3);
        tunnelCheck.setText("Use SSH tunnel to connect");
        tunnelCheck.addSelectionListener(new TunnelSelectionHandler(this));
        label(page, "SSH address:");
        sshHostText = input(new Text(page, SWT.BORDER), 1);
        sshPortText = input(new Text(page, SWT.BORDER), 1);
        label(page, "SSH user name:");
        sshUserText = input(new Text(page, SWT.BORDER), 2);
        label(page, "SSH auth mode:");
        sshAuthCombo = input(new Combo(page, SWT.READ_ONLY), 2);
        // Index 1 means private key authentication, in loadFields, saveFields and
        // setTunnelEnabled.
        sshAuthCombo.setItems("Password", "Private key");
        sshAuthCombo.addSelectionListener(new ReloadOnSshSelect(this));
        secretText = passwordField(page, "SSH password:");
        ToolItem eye = eyeButton(page);
        eye.addSelectionListener(new SshPasswordEchoToggle(this, eye));
        label(page, "Private key:");
        keyFileText = input(new Text(page, SWT.BORDER), 2);
        keyPasswordText = passwordField(page, "Passphrase:");
        ToolItem keyEye = eyeButton(page);
        keyEye.addSelectionListener(new PassphraseEchoToggle(this, keyEye));
        // An empty label fills the first column, so the check box lines up under the fields.
        label(page, "");
        keyUnprotectedCheck = input(new Button(page, SWT.CHECK), 2);
        keyUnprotectedCheck.setText("My private key is not protected by a passphrase");
        keyUnprotectedCheck.addSelectionListener(new ReloadOnSshSelect(this));
    }

    private void createProxyTab(Composite page) {
        proxyCheck = input(new Button(page, SWT.CHECK), 3);
        proxyCheck.setText("Use a proxy other than the application's default");
        proxyCheck.addSelectionListener(new ProxySelectionHandler(this));
        proxyPanel = new ProxyPanel(page);
        proxyPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    }

    private void createAdvancedTab(Composite page) {
        label(page, "Connect timeout (s):");
        selector = input(new Spinner(page, SWT.BORDER), 1);
        // Range 1 to 3600 s, no decimals, step 1, page step 10; it starts at the default connect
        // timeout in seconds.
        selector.setValues(defaultSelection, 1, 3600, 0, 1, 10);
        Button reset = new Button(page, SWT.PUSH);
        reset.setText("Default");
        reset.addSelectionListener(new SelectSetHandler(this));
        label(page, "Socket timeout (s):");
        socketTimeoutSpinner = input(new Spinner(page, SWT.BORDER), 2);
        // Unlike the connect timeout, 0 is allowed here.
        socketTimeoutSpinner.setValues(10, 0, 3600, 0, 1, 10);
    }

    private void loadFields() {
        MongoConnectionInfo ci = connectionInfo;
        nameText.setText(ci.getName());
        groupCombo.removeAll();
        groupCombo.add("(none)");
        // "(none)" stays selected when no group id matches, including when the parent id is null.
        groupCombo.select(0);
        for (int i = 0; i < groups.size(); i++) {
            ConnectionBase group = (ConnectionBase) groups.get(i);
            groupCombo.add(group.getName());
            if (group.getId().equals(ci.getParentId())) {
                groupCombo.select(i + 1);
            }
        }
        typeCombo.select(ci.getConnectionType() == ConnectionStringFormat.SRV ? 1 : 0);
        List<String> servers = new ArrayList<>();
        for (Object server : ci.getServers()) {
            servers.add(((ConnectionInfo) server).getAddressString());
        }
        serversText.setText(String.join(", ", servers));
        srvText.setText(ci.getSrvServer());
        optionalFieldCheck.setSelection(!ci.getReplicaSet().isEmpty());
        optionalField.setText(ci.getReplicaSet());
        // Selection by ordinal depends on the combo holding the enum values in order.
        readPreferenceCombo.select(ci.getReadPreference().ordinal());
        readOnlyCheck.setSelection(ci.isReadOnly());

        authModeCombo.select(ci.getAuthMode().ordinal());
        userText.setText(ci.getUserName());
        passwordText.setText(ci.getSecret().toPlainString());
        databaseText.setText(ci.getAuthDatabase());

        sslCheck.setSelection(ci.isUseSsl());
        // The root CA path is kept apart from its field and is saved only while its check box is
        // on.
        rootCaPath = ci.getRootCaCertPath();
        rootCaCheck.setSelection(ci.getCertPreference() == RootCaSource.FROM_FILE);
        rootCaFile.setFile(rootCaPath, null);
        clientCertCheck.setSelection(!ci.getClientCertPath().isEmpty());
        clientCertFile.setFile(ci.getClientCertPath(), null);
        certPasswordText.setText(ci.getPassword().toPlainString());
        skipValidationCheck.setSelection(ci.allowInvalidHostnames);

        tunnelCheck.setSelection(ci.isUseSsh());
        sshHostText.setText(ci.getSshHost());
        sshPortText.setText(Integer.toString(ci.getSshPort()));
        sshUserText.setText(ci.getSshUserName());
        sshAuthCombo.select(ci.isSshKeyAuth() ? 1 : 0);
        secretText.setText(ci.getSshPassword().toPlainString());
        keyFileText.setText(ci.getSshPrivateKeyPath());
        keyPasswordText.setText(ci.getSshPassphrase().toPlainString());
        // The check box states the opposite of the stored flag.
        keyUnprotectedCheck.setSelection(!ci.isUseSshPrivateKeyPassword());

        proxyCheck.setSelection(ci.getProxyType() != ProxyType.DEFAULT);
        proxyPanel.load(ci.getProxyConfig());

        // Milliseconds become whole seconds, at least 1: 2500 ms shows as 2 s and saves back as
        // 2000; 500 ms shows as 1 s.
        selector.setSelection(Math.max(1, ci.getConnectTimeout() / 1000));
        // Also truncated to whole seconds; a value above 3600 s is limited by the spinner range.
        socketTimeoutSpinner.setSelection(ci.getSocketTimeout() / 1000);

        // Masks the secret fields again, even if an eye button had shown them.
        setEchoChars();
        // Runs after the values are set, because the enabled states depend on the selections just
        // loaded.
        reload();
    }

    private void setEchoChars() {
        for (Text t : new Text[] { passwordText, secretText, keyPasswordText, certPasswordText }) {
            t.setEchoChar(echoChar);
        }
    }

    private void saveFields() {
        MongoConnectionInfo ci = connectionInfo;
        ci.setName(nameText.getText().trim());
        int group = groupCombo.getSelectionIndex();
        // Index 0 ("(none)") and -1 (no selection) both give a null parent; index k maps to
        // groups.get(k - 1).
        ci.setParentId(group > 0 ? ((ConnectionBase) groups.get(group - 1)).getId() : null);
        ci.setConnectionType(typeCombo.getSelectionIndex() == 1 ? ConnectionStringFormat.SRV : ConnectionStringFormat.STANDARD);
        List<ConnectionInfo> servers = new ArrayList<>();
        for (String server : MongoConnectionInfo.splitServers(serversText.getText())) {
            servers.add(new ConnectionInfo(server));
        }
        ci.setServers(servers);
        ci.setSrvServer(srvText.getText().trim());
        ci.setReplicaSet(optionalFieldCheck.getSelection() ? optionalField.getText().trim() : "");
        // An index of -1 with nothing selected is raised to 0, so the first enum value is used.
        ci.setReadPreference(ReadPreferenceMode.values()[Math.max(0, readPreferenceCombo.getSelectionIndex())]);
        ci.setReadOnly(readOnlyCheck.getSelection());
        colorChanged = resetColorCheck.getSelection();

        ci.setAuthMode(AuthenticationType.values()[Math.max(0, authModeCombo.getSelectionIndex())]);
        ci.setUserName(userText.getText().trim());
        ci.setSecret(new Password(passwordText.getText().toCharArray()));
        ci.setAuthDatabase(databaseText.getText().trim());

        ci.setUseSsl(sslCheck.getSelection());
        // When unchecked, only a FROM_FILE preference falls back to DEFAULT; any other preference
        // is kept.
        ci.setRootCaCertPath(rootCaCheck.getSelection() ? rootCaPath : "");
        if (rootCaCheck.getSelection()) {
            ci.setCertPreference(RootCaSource.FROM_FILE);
        } else if (ci.getCertPreference() == RootCaSource.FROM_FILE) {
            ci.setCertPreference(RootCaSource.DEFAULT);
        }
        ci.setClientCertPath(clientCertCheck.getSelection() ? clientCertFile.getFile() : "");
        // Uses the save-secrets flag as it stands before commit recomputes it.
        ci.setSecurePassword(new Password(certPasswordText.getText().toCharArray()), ci.isSaveSecrets());
        ci.setAllowInvalidHostnames(skipValidationCheck.getSelection());

        ci.setSettingsFlag(tunnelCheck.getSelection());
        ci.setSettingsHost(sshHostText.getText().trim());
        // Parsed as typed; validateInput checks the digits only while the tunnel is on.
        ci.setSettingsPortFromString(sshPortText.getText());
        ci.setSettingsUserName(sshUserText.getText().trim());
        ci.setSshAuthMode(sshAuthCombo.getSelectionIndex() == 1 ? AuthMethod.PRIVATE_KEY : AuthMethod.PASSWORD);
        ci.getSettings().setPasswordChars(secretText.getText().toCharArray());
        ci.setSshPrivateKeyPath(keyFileText.getText().trim());
        ci.setUseSshPrivateKeyPassword(!keyUnprotectedCheck.getSelection());
        ci.getSettings().setPassphrase(new Password(keyPasswordText.getText().toCharArray()));

        if (proxyCheck.getSelection()) {
            ci.setProxyConfig(proxyPanel.getParameters());
        } else {
            // Only the type is reset; the stored proxy settings are not replaced.
            ci.setProxyType(ProxyType.DEFAULT);
        }

        // Seconds back to milliseconds: 30 becomes 30000.
        ci.setConnectTimeout(selector.getSelection() * 1000);
        ci.setSocketTimeout(socketTimeoutSpinner.getSelection() * 1000);
    }

    /** Enables the fields that apply to the chosen connection type and authentication modes. */
    void reload() {
        boolean srv = typeCombo.getSelectionIndex() == 1;
        serversText.setEnabled(!srv);
        setEnabledRecursive(serverButtons, !srv);
        srvText.setEnabled(srv);
        optionalField.setEnabled(optionalFieldCheck.getSelection());

        // NONE needs no user; X509 takes a user but no password; only SHA1 and SHA256 take an
        // authentication database.
        AuthenticationType auth = AuthenticationType.values()[Math.max(0, authModeCombo.getSelectionIndex())];
        boolean usesUser = auth != AuthenticationType.NONE;
        boolean usesPassword = usesUser && auth != AuthenticationType.X509;
        userText.setEnabled(usesUser);
        passwordText.setEnabled(usesPassword);
        databaseText.setEnabled(auth == AuthenticationType.SHA1 || auth == AuthenticationType.SHA256);

        decorateSslFields(sslCheck.getSelection());
        setTunnelEnabled(tunnelCheck.getSelection());
        setProxyEnabled(proxyCheck.getSelection());
    }

    /** TLS fields apply only while SSL is on; each file field also needs its own check box. */
    void decorateSslFields(boolean sslEnabled) {
        if (sslGroup.getEnabled() != sslEnabled) {
            sslGroup.setEnabled(sslEnabled);
        }
        // While SSL is off, the disabled group blocks its children, so their own states are left
        // as they were.
        if (sslEnabled) {
            rootCaFile.setEnabled(rootCaCheck.getSelection());
            setClientCertEnabled(clientCertCheck.getSelection());
        }
    }

    void setClientCertEnabled(boolean enabled) {
        clientCertFile.setEnabled(enabled);
        clientCertBrowse.setEnabled(enabled);
        certPasswordText.setEnabled(enabled);
    }

    /** Host name validation is skipped when the user allows invalid host names. */
    void setValidationEnabled(boolean enabled) {
        // The check box is labelled as the opposite, so its selection is passed in inverted.
        connectionInfo.setAllowInvalidHostnames(!enabled);
    }

    void setTunnelEnabled(boolean enabled) {
        boolean keyAuth = sshAuthCombo.getSelectionIndex() == 1;
        for (Control c : new Control[] { sshHostText, sshPortText, sshUserText, sshAuthCombo }) {
            c.setEnabled(enabled);
        }
        secretText.setEnabled(enabled && !keyAuth);
        keyFileText.setEnabled(enabled && keyAuth);
        keyUnprotectedCheck.setEnabled(enabled && keyAuth);
        // The passphrase needs the tunnel, key authentication and a key that is marked as
        // protected.
        keyPasswordText.setEnabled(enabled && keyAuth && !keyUnprotectedCheck.getSelection());
    }

    void setProxyEnabled(boolean enabled) {
        proxyPanel.setEnabled(enabled);
        // The panel and each of its children are switched.
        setEnabledRecursive(proxyPanel, enabled);
    }

    /**
     * Opens a MemberDialog for a new server, or for the server at the caret (the first one when
     * the caret is on none), and writes its host and port into the servers text.
     */
    void editServer(boolean edit) {
        String text = serversText.getText();
        MemberDialog dialog = new MemberDialog(getShell());
        int start = text.length();
        int end = start;
        if (edit && !text.trim().isEmpty()) {
            // Clamped so that a caret past the text cannot overrun it.
            int caret = Math.min(serversText.getCaretPosition(), text.length());
            // With "a:1, b:2" and the caret at 6, start is 4 and end is 8, which selects "b:2".
            start = text.lastIndexOf(',', caret - 1) + 1;
            end = text.indexOf(',', caret) < 0 ? text.length() : text.indexOf(',', caret);
            // A caret on an empty entry, such as after a trailing comma, falls back to the first
            // server.
            if (text.substring(start, end).trim().isEmpty()) {
                start = 0;
                end = text.indexOf(',') < 0 ? text.length() : text.indexOf(',');
            }
            dialog.loadSettings(new ConnectionInfo(text.substring(start, end).trim()));
        }
        if (dialog.open() != OK) {
            return;
        }
        String server = dialog.getSettings().getAddressString();
        // start == end only when adding, or when editing an empty text; the new server is appended
        // after ", ".
        if (start == end) {
            serversText.setText(text.trim().isEmpty() ? server : text + ", " + server);
        } else {
            // The space follows the comma before the entry: editing "b:2" above gives "a:1, " +
            // server.
            serversText.setText(text.substring(0, start) + (start > 0 ? " " : "") + server + text.substring(end));
        }
    }

    /** Disables every input while a test connection runs. */
    void setControlsEnabled(boolean enabled) {
        for (Control c : inputs) {
            if (!c.isDisposed()) {
                c.setEnabled(enabled);
            }
        }
        Button ok = getButton(IDialogConstants.OK_ID);
        // Null until the button bar has been created.
        if (ok != null) {
            ok.setEnabled(enabled);
        }
        // Turning every input back on ignores the per-field rules, so reload applies them again.
        if (enabled) {
            reload();
        }
    }

    /** Throws with a message for the user when the fields can't make a connection. */
    void validateInput() throws Exception {
        if (nameText.getText().trim().isEmpty()) {
            throw new Exception("Please enter a name for the connection.");
        }
        if (typeCombo.getSelectionIndex() == 1) {
            if (srvText.getText().trim().isEmpty()) {
                throw new Exception("Please enter the host name of the DNS seed list.");
            }
        } else {
            String[] servers = MongoConnectionInfo.splitServers(serversText.getText());
            if (servers.length == 0) {
                throw new Exception("Please enter at least one server.");
            }
            for (String server : servers) {
                // A port is optional, but when present it must be 1 to 5 digits; more than one
                // colon is rejected.
                String[] parts = server.split(":");
                if (parts.length > 2 || (parts.length == 2 && !parts[1].matches("\\d{1,5}"))) {
                    throw new Exception("Invalid server address: " + server);
                }
            }
        }
        if (tunnelCheck.getSelection()) {
            if (sshHostText.getText().trim().isEmpty()) {
                throw new Exception("Please enter the SSH server address.");
            }
            // The SSH port is checked only while the tunnel is on, and must be 1 to 5 digits.
            if (!sshPortText.getText().trim().matches("\\d{1,5}")) {
                throw new Exception("Invalid SSH port: " + sshPortText.getText());
            }
        }
        if (proxyCheck.getSelection()) {
            proxyPanel.save();
        }
        // A successful check also writes the fields into the edited connection.
        saveFields();
    }

    void showError(Exception e) {
        Dialogs.showError(getShell(), "Invalid connection settings", e.getMessage());
    }

    /**
     * Shows the path of a chosen file; the path itself is kept apart from the text, which may be
     * shortened to fit.
     */
    static class FileField extends CLabel {

        private String file = "";

        FileField(Composite parent) {
            super(parent, SWT.BORDER);
        }

        /** Shows the file; a null icon shows none. */
        void setFile(String path, Image icon) {
            // A null path is stored and shown as an empty string.
            this.file = path == null ? "" : path;
            setText(file);
            setToolTipText(file);
            setImage(icon);
        }

        String getFile() {
            return file;
        }
    }
}

/*
 * Modal dialog that creates or edits a SQL connection on a private copy, workingInfo, through
 * field editors built from the static field controllers. Choosing a dialect shows only the editors
 * in that dialect's field list and refreshes the default port. initContents fills the widgets from
 * the copy. saveValues writes the visible editors and the group, SSH and proxy settings back into
 * the copy, and on Save of an existing connection it merges the copy into the original. The Test
 * Connection button hands the copy to TestConnectionListener, and Cancel stops a running test
 * instead of closing.
 */
package t3.veltavio.connman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import db.veltavio.SqlFormat;
import db.veltavio.ValueProvider;
import app.utils.AppSupport;
import app.utils.FieldController;
import app.utils.StudioFeature;
import app.utils.connman.ConnectionBase;
import app.utils.connman.SqlConnectionManager;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.crypto.Password;
import t3.utils.gui.ConnectionControl;
import t3.utils.gui.EditorControl;
import t3.utils.gui.ListPanel;
import t3.utils.gui.PasswordControl;
import t3.utils.gui.TextControl;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.proxy.ProxyPanel;
import t3.utils.ssh.SshSettingsPanel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Dialog to add and edit the information for a connection.
 */
public class SqlConnectionDialog extends BaseDialog {

    /**
     * Each controller pairs a value type, a setter, a getter and a label. The setter and getter
     * are method references cast to functional types over ConnectionConfig or its base class, and
     * every editor applies them to the object its supplier returns.
     */
    static final FieldController hostField =
            new FieldController(
            ConnectionInfo.class,
            (BiConsumer<ConnectionConfig, ConnectionInfo>) ConnectionConfig::addHost,
            (Function<ConnectionConfig, ConnectionInfo>) ConnectionConfig::getHost,
            "Host:");
    static final FieldController userField =
            new FieldController(
            String.class,
            (BiConsumer<ConnectionBase, String>) ConnectionBase::setUserName,
            (Function<ConnectionBase, String>) ConnectionBase::getUserName,
            "Username:");
    static final FieldController passwordField =
            new FieldController(
            Password.class,
            (BiConsumer<ConnectionBase, Password>) ConnectionBase::setSecret,
            (Function<ConnectionBase, Password>) ConnectionBase::getSecret,
            "Password:");
    static final FieldController databaseField =
            new FieldController(
            String.class, 
            (BiConsumer<ConnectionConfig, String>) ConnectionConfig::setDatabase,
            (Function<ConnectionConfig, String>) ConnectionConfig::getDatabase,
            "Database:");
    static final FieldController serviceNameField =
            new FieldController(
            String.class, 
            (BiConsumer<ConnectionConfig, String>) ConnectionConfig::setServiceName,
            (Function<ConnectionConfig, String>) ConnectionConfig::getServiceName,
            "Service Name:");
    /**
     * Reads and writes the same database property as databaseField, under a different label.
     * Neither dialect field list contains both, so at most one of them is shown and saved for a
     * dialect.
     */
    static final FieldController schemaUserField =
            new FieldController(
            String.class,
            (BiConsumer<ConnectionConfig, String>) ConnectionConfig::setDatabase,
            (Function<ConnectionConfig, String>) ConnectionConfig::getDatabase,
            "Schema/User:");
    static final FieldController roleField =
            new FieldController(
            SysRole.class,
            (BiConsumer<ConnectionConfig, SysRole>) ConnectionConfig::setRole,
            (Function<ConnectionConfig, SysRole>) ConnectionConfig::getRole,
            "Role:");

    /**
     * Passed as the default-button flag of Cancel in createButtonsForButtonBar.
     */
    private final boolean readOnly = false;
    final SqlConnectionManager connectionManager;
    private final List sqlFormats =
            Arrays.asList(SqlFormat.values());
    private final ConnectionConfig originalInfo;
    /**
     * Every editor's supplier returns this copy, so edits stay off the original until saveValues
     * merges them.
     */
    final ConnectionConfig workingInfo;

    private ListPanel<SqlFormat> formatCombo;
    /**
     * Keyed by each editor's getValueStore result. applyFormat and saveValues look these keys up
     * in the dialect's field list to decide which editors are visible and which are saved.
     */
    private final Map<Object, EditorControl> fieldWidgets = new HashMap<>();

    private TextFieldDefaulter hostGuard;
    /**
     * Must stay below the static field controllers. Static initialisers run top to bottom and
     * DialogFieldLists reads those controllers in its constructor, so moving this line above them
     * would fill the lists with nulls.
     */
    private static final ValueProvider fieldLists =
            new DialogFieldLists();
    private SshSettingsPanel sshTab;
    private ProxyPanel proxyTab = null;
    protected Text nameText;
    protected Combo groupCombo;

    /**
     * Candidate parent groups. Entry i appears at combo index i + 1, after the blank no-group
     * entry.
     */
    private List groups = new ArrayList();

    private SqlConnectionDialog(
            Shell parentShell, 
            ConnectionConfig originalInfo,
            SqlConnectionManager connectionManager) {
        super(parentShell);
        setBlockOnOpen(true);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        setBoundsKey("SQLConnectionDialogEditor_");
        // Checked first because a config without a dialect is given the first entry of this list.
        if (sqlFormats.isEmpty()) {
            throw new IllegalStateException(
                    "No SQL drivers found");
        }
        this.originalInfo = originalInfo;
        // Editing works on a copy, so cancelling leaves the original untouched. A new connection
        // starts from an empty config.
        this.workingInfo = originalInfo != null
                ? new ConnectionConfig(originalInfo)
                : new ConnectionConfig();
        // Ensures the format combo and the field lists always have a dialect to work from.
        if (workingInfo.getSqlFormat() == null) {
            workingInfo.setSqlFormat((SqlFormat) sqlFormats.get(0));
        }
        if (originalInfo == null) {
            setTitle("New SQL Connection");
        } else {
            setTitle("Edit SQL Connection");
        }
        this.connectionManager = connectionManager;
    }

    public static SqlConnectionDialog createForEdit(
            Shell parentShell, 
            ConnectionConfig originalInfo,
            SqlConnectionManager connectionManager) {
        // requireNonNull makes an edit request without a connection fail here rather than open a
        // New dialog.
        return new SqlConnectionDialog(
                parentShell,
                Objects.requireNonNull(originalInfo),
                connectionManager);
    }

    public static SqlConnectionDialog createForNew(
            Shell parentShell, 
            SqlConnectionManager connectionManager) {
        return new SqlConnectionDialog(
                parentShell,
                null,
                connectionManager);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, true)
                .create());
        composite.setLayout(LayoutBuilder.newBuilder()
                .setMargins(10, 10)
                .setSpacing(5, 10)
                .setMakeColumnsEqualWidth(false)
                .create());
        
        Composite head = new Composite(composite, SWT.NONE);
        head.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create());
        head.setLayout(LayoutBuilder.newBuilder()
                .setMargins(0, 0)
                .setExtendedMargins(0, 0, 0, 0)
                .setColumnCount(2)
                .setMakeColumnsEqualWidth(false)
                .create());
        Label label = new Label(head, SWT.NONE);
        label.setText("Name:");
        nameText = new Text(head, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create());
        
        label = new Label(head, SWT.NONE);
        label.setText("Group:");
        groupCombo = new Combo(head, SWT.DROP_DOWN | SWT.READ_ONLY);
        groupCombo.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create());
        
        TabFolder tabFolder = new TabFolder(composite, SWT.NONE);
        tabFolder.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, true)
                .create());
        createServerTab(tabFolder);
        createSshTab(tabFolder);
        return composite;
    }

    private TabItem createServerTab(TabFolder tabFolder) {
        Composite composite = new Composite(tabFolder, SWT.NONE);
        composite.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, true)
                .create());
        composite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(2)
                .setMargins(10, 10)
                .setSpacing(10, 5)
                .setExtendedMargins(0, 0, 0, 0)
                .create());
        Label label = new Label(composite, SWT.NONE);
        label.setText("SQL Server Type");
        formatCombo =
                new ListPanel<SqlFormat>(
                composite, 
                sqlFormats,
                null,
                SqlFormat::getDisplayName);
        formatCombo.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false)
                .create());
        // Keeps the copy's dialect in step with the combo, then re-applies field visibility and
        // the default port.
        formatCombo.addSelectionListener((format) -> {
            workingInfo.setSqlFormat(format);
            applyFormat(format);
        });
        // The two Oracle dialects pass only when the feature check, which may prompt the user,
        // returns true. Every other dialect passes.
        formatCombo.addSelectionFilter((format) -> {
            if (format == SqlFormat.ORACLE || format == SqlFormat.ORACLE_12C) {
                return AppSupport.checkFeatureAccessAndPrompt(getShell(), StudioFeature.ORACLE_DB);
            } else{
                return true;
            }
        });
        // Empty label spanning both columns, placed between the type selector and the fields.
        label = new Label(composite, SWT.NONE);
        label.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setSpan(2, 1)
                .create());
        createFields(composite);
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("Server");
        tabItem.setControl(composite);
        return tabItem;
    }

    private void createFields(Composite composite) {
        // The host editor's port text box gets a defaulter, so switching dialect fills in that
        // dialect's default port until the user types a port of their own.
        hostGuard = new TextFieldDefaulter(
                ((ConnectionControl) registerField(
                        new ConnectionControl(composite, hostField, () -> {
                    return workingInfo;
                }))).getPortText());
        registerField(
                new TextControl(composite, userField, () -> {
            return workingInfo;
        }));
        registerField(
                new TextControl(composite, schemaUserField, () -> {
            return workingInfo;
        }));
        registerField(
                new RoleField(this, composite, roleField, () -> {
            return workingInfo;
        }));
        registerField(
                new PasswordControl(composite, passwordField, () -> {
            return workingInfo;
        }));        
        registerField(
                new TextControl(composite, databaseField, () -> {
            return workingInfo;
        }));
        registerField(
                new TextControl(composite, serviceNameField, () -> {
            return workingInfo;
        }));
    }

    private EditorControl registerField(EditorControl editor) {
        // A second editor with the same value store would replace the first in the map.
        fieldWidgets.put(editor.getValueStore(), editor);
        return editor;
    }

    private TabItem createSshTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("SSH Tunnel");
        sshTab = new SshSettingsPanel(tabFolder);
        tabItem.setControl(sshTab);
        return tabItem;
    }

    private TabItem createProxyTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("Proxy");
        this.proxyTab = new ProxyPanel(tabFolder);
        tabItem.setControl(proxyTab);
        return tabItem;
    }

    private void applyFormat(SqlFormat sqlFormat) {
        // Logs the problem instead of throwing, and leaves the current visibility and port as they
        // are.
        if (sqlFormat == null){
            Logger.warn(new NullPointerException("SqlFormat: should not be null"));
            return;
        }
        // The dialect selects which of the provider's lists applies. Editors whose key is in that
        // list are shown and the rest are hidden. For example, with the schema list the database
        // and plain user editors are hidden, and the role and service name editors are shown.
        List hostVisible = (List) sqlFormat.visit(fieldLists);
        fieldWidgets.forEach((field, editor) -> {
            editor.setVisible(hostVisible.contains(field));
        });
        // Converts the default port number to text. The defaulter ignores it once the user has
        // edited the port.
        hostGuard.setDefaultText(sqlFormat.getDefaultPort() + "");
        // Re-lays out the whole shell, nested composites included, after editors were shown or
        // hidden.
        getShell().layout(true, true);
    }

    @Override
    protected void initContents() {
        nameText.setText(workingInfo.getName());
        
        // Index 0 is the blank no-group entry, selected when the connection has no parent.
        groupCombo.add("");
        if (workingInfo.getParentId() == null){
            groupCombo.select(0);
        }
        for (int i = 0; i < groups.size(); i++){
            ConnectionConfig group = (ConnectionConfig)groups.get(i);
            try {
                // If getGroupPathName throws, the catch adds a placeholder entry instead, so every
                // later group still sits at its list index plus one.
                groupCombo.add(group.getGroupPathName(groups));
                if (Objects.equals(workingInfo.getParentId(), group.getId())){
                    // Adds one to skip the leading blank entry. For example, a parent equal to the
                    // second group selects index 2.
                    groupCombo.select(i + 1);
                }
            } catch(IllegalStateException e){
                groupCombo.add("<INVALID>");
            }
        }
        
        // Editors load their values from the copy before applyFormat hides the ones the selected
        // dialect does not use.
        formatCombo.selectOption(workingInfo.getSqlFormat());
        fieldWidgets.values().forEach(EditorControl::activate);
        sshTab.setSettings(workingInfo.getSettings());
        // proxyTab is set only by createProxyTab. While it is null, proxy settings are neither
        // loaded nor saved.
        if (proxyTab != null) {
            proxyTab.load(workingInfo.getProxyConfig());
        }
        applyFormat((SqlFormat) formatCombo.getSelectedOption());
    }

    /**
     * merge is false for a connection test, which needs the values in workingInfo but must not
     * alter the original.
     */
    final void saveValues(boolean merge) {
        workingInfo.setName(nameText.getText());
        
        int groupIndex =  groupCombo.getSelectionIndex();
        // Both -1 (nothing selected) and 0 (blank entry) clear the parent. Otherwise the group is
        // groups.get(index - 1); for example, with two groups index 2 picks the second. An index
        // past the list leaves the parent unchanged.
        if (groupIndex <= 0){
            workingInfo.setParentId(null);
        } else if (groupIndex <= groups.size()){
            workingInfo.setParentId(
                    ((ConnectionConfig)groups.get(groupIndex - 1)).getId());
        }
        
        SqlFormat sqlFormat = (SqlFormat) formatCombo.getSelectedOption();
        List hostVisible = 
                (List) 
                        sqlFormat.visit(fieldLists);
        // Only the current dialect's editors save, so values left in hidden editors are not
        // written to the copy.
        fieldWidgets.entrySet().stream().filter((entry) -> 
                (hostVisible.contains(entry.getKey())))
                .map(Map.Entry::getValue)
                .forEach(EditorControl::save);
        sshTab.saveAll();
        workingInfo.setSettings(sshTab.getSettings());
        if (proxyTab != null) {
            proxyTab.save();
            workingInfo.setProxyConfig(proxyTab.getParameters());
        }
        // Secrets that the user typed in are kept with the saved connection.
        workingInfo.setSaveSecrets(workingInfo.hasSecret() || workingInfo.getSettings().hasCredentials());
        // For an existing connection, the working values are copied back into the original object
        // that callers hold. false is passed through to the base copy.
        if (originalInfo != null && merge) {
            originalInfo.copyFromConnection(workingInfo, false);
        }
    }

    @Override
    protected void okPressed() {
        try {
            // Any failure while saving keeps the dialog open and shows the exception instead of
            // closing it.
            saveValues(true);
            super.okPressed();
        } catch (Exception exception) {
            Dialogs.showException(
                    getShell(), "Save", exception);
        }
    }

    @Override
    protected void cancelPressed() {
        // While a test connection is running, Cancel aborts it and re-enables the buttons instead
        // of closing the dialog.
        if (connectionManager != null
                && connectionManager.isConnecting()) {
            connectionManager.cancelConnection();
            setButtonsEnabled(true);
        } else {
            super.cancelPressed();
        }
    }

    void setButtonsEnabled(boolean enabled) {
        // getButton returns null for a button that was never created, such as Test Connection when
        // there is no connection manager, so nulls are filtered out.
        Stream.of(IDialogConstants.OPEN_ID, IDialogConstants.CANCEL_ID)
                .map(this::getButton)
                .filter(Objects::nonNull)
                .forEach(button -> button.setEnabled(enabled));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The Test Connection button and its spacer are created only when a connection manager is
        // available to run the test.
        if (connectionManager != null) {
            parent.setLayoutData(GridDataBuilder.newFilledBuilder()
                    .setAlignment(SWT.FILL, SWT.CENTER)
                    .setGrab(true, false)
                    .create());
            createButton(parent, IDialogConstants.OPEN_ID,
                    "&Test Connection", true)
                            .addSelectionListener(new TestConnectionListener(this));
            // Spacer label that grabs spare width, pushing Save and Cancel to the right of Test
            // Connection.
            Label label = new Label(parent, SWT.NONE);
            label.setLayoutData(GridDataBuilder.newFilledBuilder()
                    .setAlignment(SWT.FILL, SWT.CENTER)
                    .setGrab(true, false)
                    .create());
            GridLayout layout = (GridLayout) parent.getLayout();
            // JFace's createButton adds a layout column for each button but not for this label, so
            // the label's column is added by hand.
            layout.numColumns++;
            layout.makeColumnsEqualWidth = false;
        }
        Button button = createButton(
                parent, IDialogConstants.OK_ID,
                "&Save", true);
        button.setToolTipText("CTRL + Enter or Cmd + Enter");
        createButton(parent,
                IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, readOnly);
    }

    public ConnectionConfig getConnectionInfo() {
        // After Save on an existing connection, the original holds the merged values. For a new
        // connection the working copy is the result.
        return (originalInfo != null) ? originalInfo : workingInfo;
    }

    public void setGroupId(UUID id) {
        workingInfo.setParentId(id);
    }

    public void setGroups(List groups) {
       // Copies the entries, so later changes to the caller's list do not shift combo indexes.
       // initContents builds the group combo from this list, so set it before that runs.
       this.groups.clear();
       this.groups.addAll(groups);
    }
}

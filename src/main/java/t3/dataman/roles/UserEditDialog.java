/*
 * Dialog for adding a new database user or editing an existing one: name, password, granted roles
 * and custom-data JSON. The constructor fixes add or edit mode. Before the dialog is built the
 * caller must call setConnection, and in edit mode setUser, because createRolesTab and
 * initContents read connection, database and user. OK and Show Code both copy the form into the
 * shared User and parse the custom data. OK then submits through the RoleProvider asynchronously,
 * while Show Code displays the generated code. okPressed never closes the dialog itself;
 * closeDialog runs the default close.
 */
package t3.dataman.roles;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import app.utils.docsview.ActionTableViewer;
import app.utils.document.RootDocument;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.shelljson.CodeDialog;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class UserEditDialog extends BaseDialog {
	
	/**
	 * Shown under the password field in edit mode, where the stored password is never loaded into
	 * the field.
	 */
	private final String passwordSetHint = "The password is set, but not shown. Use the field above to set a new password.";
	private final String passwordRequiredHint = "Use the field above to set the password. The password must be set.";
	
	private final char nullChar = '\0';
	final char echoChar;
	
	protected final RoleProvider userManager;
	/**
	 * True when creating a user. It decides the OK label, the password hint, the generated code
	 * and whether OK adds or updates.
	 */
	protected boolean addMode;
	protected MongoConnection connection;
	protected String database;
	/**
	 * The User the form edits. okPressed and showCode write the name and password into it before
	 * the custom data is checked, so after invalid JSON it already holds the new values.
	 */
	protected User user;

	
	protected Composite serverInfoPanel;
	protected Label serverLabel;
	protected Label databaseLabel;
	
	protected Text passwordText;
	Label passwordHintLabel;
	
	private CodeEditor customDataText;
	private Text nameText;
	Table rolesTable;
	private TableViewer rolesViewer;

    private Button okButton;
    private Button showCodeButton;
    
    private TabFolder tabFolder;
    private TabItem customDataTab;

    /**
     * The name at the time setUser was called. updateUser compares against it to detect a rename,
     * and update code is generated against it. It stays null in add mode.
     */
    private String originalName;
	
	/**
	 * In add mode a fresh User is created here and the title is set. In edit mode, user stays null
	 * until setUser is called.
	 */
	public UserEditDialog(Shell parentShell, boolean addMode,
			RoleProvider userManager) {
		super(parentShell);
		this.userManager = userManager;
		this.addMode = addMode;
		if (addMode) {
			this.user = new User();
			setTitle("Add User");
		}
		
		// Password mask: a black circle (U+25CF) on macOS and Windows, an asterisk on other
		// systems.
		if (OperatingSystem.isMac() || OperatingSystem.isWindows()) {
			echoChar = 0x25cf;
		} else {
			echoChar = '*';
		}
	}

	/**
	 * Builds the area from top to bottom: server info row, separator, name and password grid, then
	 * a tab folder. All widget fields used later by initContents and the handlers are created
	 * here.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite body = (Composite) super.createDialogArea(parent);
		
		// Asks for a preferred size of 600 by 400 and lets the body take any extra space in both
		// directions.
		body.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL).grab(true, true)
				.hint(600, 400)
				.create());
		body.setLayout(LayoutBuilder.fillDefaults()
				.numColumns(1)
				.equalWidth(false)
				.spacing(10, 10)
				.margins(10, 10)
				.create());

		// Server Info panel
		createServerInfoArea(body);

		Label separator = new Label(body, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, SWT.CENTER)
				.grab(true, false)

				.create());

		// Credentials
		createCredentialsArea(body);

		// Tab Folder
		tabFolder = new TabFolder(body, SWT.NONE);
		tabFolder.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL).grab(true, true)

				.create());

		// The Roles tab is added first, so it is the one shown when the dialog opens.
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText("Roles");
		tabItem.setControl(createRolesTab(tabFolder));

		// Kept in a field so parseCustomData can bring this tab to the front when the JSON is
		// invalid.
		customDataTab = new TabItem(tabFolder, SWT.NONE);
		customDataTab.setText("Custom Data");
		customDataTab.setControl(createCustomDataTab(tabFolder));

		return body;
	}
	
	/**
	 * Three-column grid of label, field and an extra cell per row. The name row leaves the third
	 * cell empty and the password row puts the reveal button there. The hint row starts with an
	 * empty cell, so the hint sits in the field column.
	 */
	protected void createCredentialsArea(Composite body) {
        Composite credentialsArea= new Composite(body, SWT.NONE);
        credentialsArea.setLayoutData(
            GridDataBuilder.fillDefaults()
                .align(GridData.FILL, GridData.FILL)
                .grab(true, false)
                .create());
        credentialsArea.setLayout(
            LayoutBuilder.swtDefaults()
                .numColumns(3)
                .extendedMargins(0, 0, 0, 0)
                .create());

        // Name
        new Label(credentialsArea, SWT.NONE).setText("Name:");
        nameText = new Text(credentialsArea, SWT.BORDER);
        nameText.setLayoutData(
            GridDataBuilder.fillDefaults()
                .align(GridData.FILL, GridData.FILL)
                .span(1, 1)
                .grab(true, false)
                .create());
        
        // Spacer
        new Label(credentialsArea, SWT.NONE);

        // Password
        new Label(credentialsArea, SWT.NONE).setText("Password:");
        passwordText = new Text(credentialsArea, SWT.BORDER);
		
		passwordText.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, SWT.TOP).span(1, 1)
				.grab(true, false)
				.create());
		// Input is masked from the start with the platform-dependent echo character chosen in the
		// constructor.
		passwordText.setEchoChar(echoChar);
		
		ToolBar bar = new ToolBar(credentialsArea, SWT.FLAT);
		bar.setLayoutData(GridDataBuilder.fillDefaults()
				.align(SWT.LEFT, SWT.CENTER).grab(false, false)
				.create());
		
		ToolItem revealPasswordItem = new ToolItem(bar, SWT.PUSH);
		revealPasswordItem.setImage(ImageCache.getImage("/t3/utils/fc/connman/16x16/eye.png"));
		revealPasswordItem.addSelectionListener(new PasswordToggleListener(this, revealPasswordItem));
		
        // Spacer, so the hint for the password aligns
        new Label(credentialsArea, SWT.NONE);

		passwordHintLabel = new Label(credentialsArea, SWT.NONE);
		// Starts with the required-password hint; initContents replaces it according to mode and
		// database.
		passwordHintLabel.setText(passwordRequiredHint);
		passwordHintLabel.setLayoutData(GridDataBuilder.swtDefaults()
                .align(GridData.FILL, SWT.CENTER)
				.grab(true, false)
				.create());

        // Spacer
        new Label(credentialsArea, SWT.NONE);
	}

	/**
	 * Icon and label pairs for server and database. The label texts stay empty until initContents
	 * fills them from the connection.
	 */
	protected void createServerInfoArea(Composite parent) {
		serverInfoPanel = new Composite(parent, SWT.NONE);
		serverInfoPanel.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL).span(1, 1)
				.grab(true, false)
							
				.create());
		serverInfoPanel.setLayout(LayoutBuilder.fillDefaults()
				.numColumns(8)
				.equalWidth(false)
				.spacing(2, 0)
				.margins(0, 0)
				.extendedMargins(3, 3, 5, 0)
				.create());

		Label serverIconLabel = new Label(serverInfoPanel, SWT.NONE);
		serverIconLabel.setImage(ImageCache
				.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

		serverLabel = new Label(serverInfoPanel, SWT.NONE);
		serverLabel.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, SWT.CENTER).span(1, 1)

				.grab(false, false)
				
				.create());

		Label dbIconLabel = new Label(serverInfoPanel, SWT.NONE);
		dbIconLabel.setImage(ImageCache
				.getImage("/t3/utils/fc/connection/16x16/database.png"));

		databaseLabel = new Label(serverInfoPanel, SWT.NONE);
		databaseLabel.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, SWT.CENTER).span(1, 1)

				.grab(false, false)
				
				.create());
	}
	
	/**
	 * Holds a CodeEditor for the user's custom data as JSON, seeded with an empty object until
	 * initContents replaces it. Below it is a Validate JSON button handled by ShowAllAction.
	 */
	protected Control createCustomDataTab(Composite parent) {
		Composite customDataArea = new Composite(parent, SWT.NONE);
		customDataArea.setLayout(LayoutBuilder.fillDefaults()
				.numColumns(1)
				.equalWidth(false)
				.spacing(10, 5)
				.margins(10, 10)
				.extendedMargins(0, 0, 0, 0)
				.create());

		Label label = new Label(customDataArea, SWT.NONE);
		label.setText("Custom Data");

		Composite customDataComposite = new Composite(customDataArea, SWT.NONE);

		customDataComposite.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL)
				.grab(true, true)

				.create());
		customDataComposite.setLayout(PopupUtils.createGridLayout(1));

		customDataText = new CodeEditor(customDataComposite, SWT.NONE, 25);
		customDataText.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL)
				.grab(true, true)

				.create());
		
		customDataText.setText("{\n}");

		Button button = new Button(customDataArea, SWT.PUSH);
		button.setText("Validate JSON");
		button.setLayoutData(GridDataBuilder.fillDefaults()
				.align(SWT.LEFT, SWT.CENTER)
				.grab(false, false)

				.create());
		button.addSelectionListener(new ShowAllAction(this));

		return customDataArea;
	}
	
	/**
	 * Two columns: the roles table on the left, with Grant and Revoke buttons stacked on the
	 * right. user must already be set when this runs, because the viewer's input is taken from it.
	 */
	protected Control createRolesTab(Composite parent) {
		Composite rolesArea = new Composite(parent, SWT.NONE);
		rolesArea.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL).grab(true, true)

				.create());
		rolesArea.setLayout(LayoutBuilder.fillDefaults()
			.numColumns(2)
			.equalWidth(false)
			.spacing(10, 5)
			.margins(10, 10)
			.extendedMargins(0, 0, 0, 0)
			.create());

		Composite tableArea = new Composite(rolesArea, SWT.NONE);
		tableArea.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL).grab(true, true)

				.create());

		// MULTI lets several roles be selected, so removeSelectedRoles can revoke them in one
		// step.
		rolesTable = new Table(tableArea, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		rolesTable.setHeaderVisible(true);
		if (OperatingSystem.isWindows()) {
			rolesTable.setLinesVisible(false);
		} else {
			rolesTable.setLinesVisible(true);
		}

		// Create columns
		TableColumn roleColumn = new TableColumn(rolesTable, SWT.NONE);
		roleColumn.setText("Role");
		TableColumn databaseColumn = new TableColumn(rolesTable, SWT.NONE);
		databaseColumn.setText("Database");

		// Column layout for the table area
		TableColumnLayout layout = new TableColumnLayout();
		// Equal weights split the table width evenly between the Role and Database columns.
		layout.setColumnData(roleColumn, new ColumnWeightData(5));
		layout.setColumnData(databaseColumn, new ColumnWeightData(5));
		tableArea.setLayout(layout);

		// Setup the viewer
		rolesViewer = new ActionTableViewer(rolesTable);
		TableViewerColumn roleViewerColumn = new TableViewerColumn(rolesViewer, roleColumn);
		TableViewerColumn databaseViewerColumn = new TableViewerColumn(rolesViewer, databaseColumn);

		roleViewerColumn.setLabelProvider(new RoleNameLabelProvider(this));
		databaseViewerColumn.setLabelProvider(new DatabaseLabelProvider(this));

		rolesViewer.setContentProvider(new ArrayContentProvider());
		// The viewer shows the user's own role list. Adding or removing on the user followed by a
		// viewer refresh is therefore enough to update the table.
		rolesViewer.setInput(user.getRoles());

		rolesTable.addKeyListener(new RoleDeleteKeyListener(this));

		// The context menu's items are managed by RevokeMenuPopulator through the menu's show and
		// hide events.
		Menu menu = new Menu(rolesTable);
		rolesTable.setMenu(menu);
		menu.addMenuListener(new RevokeMenuPopulator(this, menu));

		Composite buttonsArea = new Composite(rolesArea, SWT.NONE);
		buttonsArea.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, GridData.FILL).grab(false, true)

				.create());
		buttonsArea.setLayout(LayoutBuilder.fillDefaults()
				.numColumns(1)
				.spacing(5, 2)
				.extendedMargins(0, 0, 0, 0)
				.margins(0, 0)
				.create());

		Button grantButton = new Button(buttonsArea, SWT.PUSH);
		grantButton.setText("Grant Roles...");
		grantButton.setAlignment(SWT.CENTER);
		grantButton.addSelectionListener(new GrantRolesListener(this));

		Button revokeButton = new Button(buttonsArea, SWT.PUSH);
		revokeButton.setText("Revoke Roles");
		revokeButton.setAlignment(SWT.CENTER);
		revokeButton.addSelectionListener(new RevokeListener(this));

		return rolesArea;
	}
	
	/**
	 * Copies state into the widgets once they exist: server address, database, user name, an empty
	 * password field, and the custom data that the RoleProvider renders. It needs setConnection to
	 * have been called and user to be set.
	 */
	@Override
	protected void initContents() {
		serverLabel.setText(connection.getServerAddress().toShortString());
		databaseLabel.setText(database);
		serverInfoPanel.layout(true, true);

		nameText.setText(user.getName());
		// The stored password is never shown, so a field left untouched reaches okPressed as an
		// empty string.
		passwordText.setText("");

		// No password hint for users of the $external database
		if ("$external".equals(database)) {
			passwordHintLabel.setText("");
		} else if (addMode) {
			passwordHintLabel.setText(passwordRequiredHint);
		} else {
			passwordHintLabel.setText(passwordSetHint);
		}
		
		// Replaces the empty-object placeholder written by createCustomDataTab.
		customDataText.setText(userManager.toCustomData(user));
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Makes the button bar stretch across the full dialog width.
		Control bar = super.createButtonBar(parent);
		bar.setLayoutData(GridDataBuilder.fillDefaults()
				.align(GridData.FILL, SWT.CENTER)
				.grab(true, false)

				.create());
		return bar;
	}

        @Override
	protected void createButtonsForButtonBar(Composite parent) {
        // Created first, so Show Code sits at the left, ahead of the spacer, OK and Cancel.
        showCodeButton = createButton(parent, IDialogConstants.DETAILS_ID, "Show Code", false);

        addSpacer(parent);
        
		// OK is the default button and is labelled by mode, for example Update User when editing.
		okButton = createButton(parent, IDialogConstants.OK_ID, addMode ? "Add User" : "Update User", true);

		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
        
        showCodeButton.addSelectionListener(new ShowCodeListener(this));
    }

	/**
	 * Must be called before the dialog contents are built. In add mode it also stamps the database
	 * onto the new user; in edit mode the user keeps its own database.
	 */
	public void setConnection(MongoConnection connection, String database) {
		this.connection = connection;
		this.database = database;
		
		if (addMode) {
			user.setDatabase(database);
		}
	}
    
	public User getUser() {
		return user;
	}

    /**
     * Switches the dialog to editing an existing user. It sets the title and records the current
     * name for rename detection in updateUser and showCode.
     */
    public void setUser(User user) {
    	this.user = user;
    	setTitle("Edit User " + user.getName());
    	this.originalName = user.getName();
    }

    
    /**
     * Name and password are copied before the custom data is parsed. On invalid JSON it returns
     * with the dialog open and the error shown. Otherwise it starts the add or update and leaves
     * closing to closeDialog.
     */
    @Override
	protected void okPressed() {
    	user.setName(nameText.getText());
    	user.setPassword(passwordText.getText());
		
		RootDocument customData = parseCustomData(false);
		if (customData == null) {
			return;
		}
		
		user.setCustomData(customData);
    	
		if (addMode) {
			addUser();
		} else {
			updateUser();
		}
	}
    
    /**
     * Runs the same field copy and JSON check as okPressed, but only shows code instead of
     * submitting. The RoleProvider produces create code, or update code built against originalName
     * so that a rename appears in it.
     */
    protected void showCode() {
    	user.setName(nameText.getText());
    	user.setPassword(passwordText.getText());
		
		RootDocument customData = parseCustomData(false);
		if (customData == null) {
			return;
		}
		
		user.setCustomData(customData);

		String code;
		
		if (addMode) {
			code = userManager.generateCreateCode(database, user);
		} else {
			code = userManager.generateUpdateCode(database, user, originalName);
		}
		
		CodeDialog d = new CodeDialog(getShell());
		d.setTitle((addMode ? "User creation code" : "User update code"));
		d.setContent(code);
		d.open();
    }

	/**
	 * Returns the parsed document, or null when the JSON is invalid. On a parse error it reports
	 * the message, line and column, switches to the Custom Data tab and puts the caret at the
	 * error offset. With showResult true, success also shows JSON OK; okPressed and showCode pass
	 * false, so only failures interrupt them.
	 */
	protected RootDocument parseCustomData(boolean showResult) {
		RootDocument customData = null;
		try {
			customData = userManager.parseDocument(customDataText.getText());
			if (showResult) {
				Dialogs.openInformation(getShell(), "JSON Validation", "JSON OK");
			}
		} catch (JsonParseException jpe) {
			Dialogs.openInformation(getShell(), "JSON Validation", "Custom data contains invalid JSON:\n" + jpe.getMessage() + " at line " + jpe.getLine() + ", col " + jpe.getColumn());
			tabFolder.setSelection(customDataTab);
			customDataText.setSelection(jpe.getOffset(), jpe.getOffset());
			// customData is still null here, because the assignment inside the try never
			// completed.
			return customData;
		}
		return customData;
	}
    
    /**
     * Removes each selected row's Role from the user and skips rows whose data is not a Role. The
     * viewer is then refreshed, labels included, so the table matches the user's role list.
     */
    protected void removeSelectedRoles() {
		TableItem[] selected = rolesTable.getSelection();
		if (selected == null || selected.length == 0) {
			return;
		}
		
		for (TableItem sel : selected) {
			if (sel.getData() instanceof Role) {
				user.removeRole((Role) sel.getData());
			}
		}
		rolesViewer.refresh(true, true);
	}
	
	/**
	 * Opens a role picker for the same connection and database; if it does not return OK, nothing
	 * changes. Each chosen role goes through User.addRole, which decides how an already granted
	 * role is treated.
	 */
	protected void grantRoles() {
		RoleSelectionDialog d = new RoleSelectionDialog(getShell(), userManager, connection, database);
		d.setAddButtonText("Grant");
		if (d.open() != OK) {
			return;
		}

		List<Role> roles = d.getSelectedRoles();
		for (Role role : roles) {
			user.addRole(role);
		}
		rolesViewer.refresh(true, true);
	}
	
    /**
     * Disables OK so the same user cannot be submitted twice while the request runs. The
     * RoleProvider gets a success handler, a failure handler, and an executor that passes
     * runnables to the display's asyncExec.
     */
    protected void addUser() {
        okButton.setEnabled(false);

        final Display d = getShell().getDisplay();
    
        userManager.addUser(connection, database, user,
    		new RefreshIfAlive(this),
    		(Consumer<Throwable>) t -> {
    			// The dialog may have been closed while the request ran; a disposed table means
    			// the widgets are gone, so nothing more is done.
    			if (rolesTable.isDisposed()) return;
    			Dialogs.showErrorWithException(getShell(), "Add User", "Failed to add user \"" + user.getName() + "\"", t);
    			// Re-enables OK so the input can be corrected and sent again.
    			okButton.setEnabled(true);
    	    },
    		r -> d.asyncExec(r));
    }
    
	/**
	 * A changed name first needs confirmation, because the rename drops the original user and
	 * re-creates it; declining returns with nothing sent. Otherwise it runs like addUser, with
	 * originalName passed along and ReloadIfAlive as the success handler.
	 */
	protected void updateUser() {
		if (!originalName.equals(user.getName())) {
			String title = "Update User";
			String q = "MongoDB doesn't directly support changing the name of an existing user.\n\nDo you want to drop the original user and re-insert it under the new name?";
			if (!Dialogs.openQuestion(getShell(), title, q)) {
				return;
			}
		}

		okButton.setEnabled(false);

		final Display d = getShell().getDisplay();
	
		userManager.updateUser(connection, database, user, originalName,
			new ReloadIfAlive(this),
			(Consumer<Throwable>) t -> {
				if (rolesTable.isDisposed()) return;
				Dialogs.showErrorWithException(getShell(), "Update User", "Failed to update user \"" + user.getName() + "\"", t);
				okButton.setEnabled(true);
	        },
			r -> d.asyncExec(r));
	}

	// Runs the default OK handling, which closes the dialog
	void closeDialog() {
		super.okPressed();
	}
}

/*
 * A modal dialog that shows one role's name, database, grantees, privileges and inherited roles on
 * three tabs, and creates or updates that role depending on the RoleEditMode given to the
 * constructor. createDialogArea builds the widgets and attaches listener objects that call back
 * into the protected methods here; initContents then fills the fields from the role set through
 * setRole and, for an existing role, starts an asynchronous grantee fetch. Privilege and
 * inherited-role edits change only the dialog's role object until OK, which runs createRole or
 * updateRole, while grantee adds and removals go to the RoleProvider at once. Every provider call
 * gets a runner that posts its callbacks through Display.asyncExec, so they run on the UI thread,
 * and most callbacks first check that the Granted To tab is not disposed. populateFields
 * dereferences role, so setRole must be called before the dialog contents are initialised.
 */
package t3.dataman.privileges.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.pmw.tinylog.Logger;

import t3.dataman.roles.RoleSelectionDialog;
import t3.dataman.roles.UserEditDialog;
import t3.dataman.roles.UserSelectionDialog;
import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.roles.model.Privilege;
import t3.utils.roles.model.Resource;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.shelljson.CodeDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class RoleEditDialog  extends BaseDialog  {

	protected TabFolder tabFolder;
	protected TabItem grantedToTab;
	protected TabItem privilegesTab;
	protected TabItem rolesTab;
	
	/**
	 * The object produced by setRole; every edit in the dialog goes to it, and getRole hands it
	 * back to the caller.
	 */
	protected Role role;
	protected MongoConnection connection;
	protected final RoleProvider roleService;
	protected final RoleEditMode mode;
	
	/**
	 * Backing list of granteeViewer; loadGrantees replaces it, and the grant and revoke callbacks
	 * add to or remove from it in place before refreshing the viewer.
	 */
	protected List<User> grantees = new ArrayList<>();
	
	/**
	 * Scope of the last grantee fetch, stored so editGrantee can reload with the same scope.
	 */
	protected boolean currentDbOnly = true;
	
	protected Text nameText;
	protected Text databaseText;
	
	protected Table granteeTable;
	protected TableViewer granteeViewer;
	protected Button refreshAllDbsButton;
	protected Button addGranteeButton;
	protected Button removeGranteeButton;
	protected Button refreshCurrentDbButton;
	protected Button openGranteeButton;
	
	
	private Button addPrivilegeButton;

	Button editPrivilegeButton;
	Button removePrivilegeButton;
	private Tree privilegeTree;
	protected TreeViewer privilegeViewer = null;
	
	protected TableViewer inheritedRoleViewer  = null;

	protected final static String currentDbGranteesLabel = "Users in current DB who have been granted this role:";
	protected final static String allDbGranteesLabel = "Users in all DBs who have been granted this role:";
	Table inheritedRoleTable;
	private Button addInheritedRoleButton;
	Button removeInheritedRoleButton;
	
	public RoleEditDialog(Shell parent, RoleProvider roleService, RoleEditMode mode) {
		super(parent);
		this.roleService = roleService;
		this.mode = mode;
		// Blocking open means open() returns only once the dialog is closed, so the caller can
		// read getRole right after it.
		setBlockOnOpen(true);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);

		switch (mode) {
		case ADD_NEW_2_6:
			setTitle("Add New Role");
			break;
		case EDIT_2_6:
			setTitle("Edit Role");
			break;
		case VIEW_2_6:
		case VIEW_2_4:
			setTitle("View Role");
			break;
		}
	}

	public void setRole(Role role) {
		// Later edits change the object returned by copy(), not the argument passed in.
		this.role = role.copy();
	}

	public Role getRole() {
		return this.role;
	}

	public void setConnection(MongoConnection c) {
		this.connection = c;
	}

	/**
	 * No-op when no role is set. The name is editable only in ADD_NEW_2_6 and the database never
	 * is, so for an existing role this writes back the values populateFields loaded.
	 */
	private void applyFieldsToRole() {
		if (role == null)
			return;
		role.setName(nameText.getText());
		role.setDatabase(databaseText.getText());
	}

	/**
	 * The viewers get the role's own lists as input. addPrivilege, removePrivileges and the
	 * member-role methods change those lists and then only refresh, so the viewers show their
	 * changes as long as the getters return the same lists they returned here.
	 */
	private void populateFields() {
		nameText.setText(role.getName());
		databaseText.setText(role.getDatabase());
		
		if (privilegeViewer != null) {
			privilegeViewer.setInput(role.getPrivileges());
			privilegeViewer.refresh();
		}
		
		if (inheritedRoleViewer != null) {
			inheritedRoleViewer.setInput(role.getMemberRoles());
			inheritedRoleViewer.refresh();
		}
	}

	@Override
	protected void initContents() {
		populateFields();
		// A role being added is not on the server yet, so there are no grantees to fetch.
		if (isExistingRole()) {
			loadGrantees(false);
		}
	}

	protected Control createButtonBar(Composite parent) {
		Control ctl = super.createButtonBar(parent);
		// In the two editable modes the bar fills the dialog's width, which leaves room for Show
		// Code and the spacer added after it.
		if (mode == RoleEditMode.EDIT_2_6 || mode == RoleEditMode.ADD_NEW_2_6)
			ctl.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		return ctl;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		if (mode == RoleEditMode.EDIT_2_6 || mode == RoleEditMode.ADD_NEW_2_6) {
			// Show Code appears only in the editable modes; its listener calls showRoleCode.
			Button btn = createButton(parent, 13, "Show Code", false);
			btn.addSelectionListener(new ShowRoleCodeListener(this));
			addSpacer(parent);
		}
		String label;
		if (mode == RoleEditMode.ADD_NEW_2_6)
			label = "Create Role";
		else if (mode == RoleEditMode.EDIT_2_6)
			label = "Update Role";
		else
			label = IDialogConstants.OK_LABEL;
		// The view modes get a plain OK button, and okPressed just closes the dialog for them.
		createButton(parent, IDialogConstants.OK_ID, label, true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	/**
	 * True for every mode listed here; among the modes this class names, only ADD_NEW_2_6 is left
	 * out.
	 */
	protected boolean isExistingRole() {
		return this.mode == RoleEditMode.EDIT_2_6  
				|| this.mode == RoleEditMode.VIEW_2_6
				|| this.mode == RoleEditMode.VIEW_2_4;
	}
	
	/**
	 * Enabling hands Remove and Open to updateGranteeSelectionButtons so they are never switched
	 * on without a selection; disabling forces them off.
	 */
	protected void setGranteeControlsEnabled(boolean flag) {
		addGranteeButton.setEnabled(flag);
		refreshCurrentDbButton.setEnabled(flag);
		refreshAllDbsButton.setEnabled(flag);
		
		if (flag) {
			updateGranteeSelectionButtons();
		} else {
			removeGranteeButton.setEnabled(flag);
			openGranteeButton.setEnabled(flag);
		}
	}
	
	/**
	 * Remove works on any non-empty selection, but Open only on exactly one row, which matches
	 * editGrantee. For example, with three rows selected Remove is enabled and Open is disabled.
	 */
	protected void updateGranteeSelectionButtons() {
		TableItem[] items = granteeTable.getSelection();
		if (items == null || items.length == 0) {
			removeGranteeButton.setEnabled(false);
			openGranteeButton.setEnabled(false);
			
		} else {
			removeGranteeButton.setEnabled(true);
			openGranteeButton.setEnabled(items.length == 1);
		}

	}
	
	
	protected void loadGrantees(boolean allDbs) {
		// Stored before the fetch starts, so the scope is already recorded while the request is
		// running.
		this.currentDbOnly = !allDbs;
		// The grantee controls stay disabled until one of the callbacks below re-enables them.
		setGranteeControlsEnabled(false);
		
		Display display = getShell().getDisplay();
		this.roleService.fetchGrantees(connection, role, allDbs,
				//success
				(list) -> {
					// A disposed tab means the dialog has closed before the reply came back;
					// touching its disposed widgets would throw in SWT.
					if (grantedToTab.isDisposed())
						return;
					
					this.grantees = list;
					granteeViewer.setInput(grantees);
					setGranteeControlsEnabled(true);
				},

				// failure
				(list, e) -> {
					if (grantedToTab.isDisposed())
						return;
					Dialogs.showErrorWithException(getShell(), "Retrieving Grantees", "Failed to retrieve grantees", e);
					// The failure callback also gets a list, which is shown after the error, and
					// the controls are re-enabled just as on success.
					this.grantees = list;
					granteeViewer.setInput(grantees);
					setGranteeControlsEnabled(true);
				},

				// thread runner
				(r) -> display.asyncExec(r));

	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		// A 450 by 400 size hint for the area; the two columns hold the labels and their fields,
		// and the tab folder below spans both.
		area.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).hint(450, 400).create());
		area.setLayout(LayoutBuilder.swtDefaults().numColumns(2).equalWidth(false).margins(10, 10).spacing(10, 10).create());

		Label lbl = new Label(area, SWT.NONE);
		lbl.setText("Name:");
		nameText = new Text(area, SWT.BORDER);
		nameText.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
		// Only a new role's name can be typed. The database always comes from the role.
		nameText.setEditable(this.mode == RoleEditMode.ADD_NEW_2_6);

		lbl = new Label(area, SWT.NONE);
		lbl.setText("Database:");
		databaseText = new Text(area, SWT.BORDER);
		databaseText.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
		databaseText.setEditable(false);

		tabFolder = new TabFolder(area, SWT.NONE);
		tabFolder.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).span(2, 1).grab(true, true).create());

		grantedToTab = new TabItem(tabFolder, SWT.NONE);
		grantedToTab.setText("Granted To");
		createGrantedToTab();

		privilegesTab = new TabItem(tabFolder, SWT.NONE);
		privilegesTab.setText("Privileges");
		createPrivilegesTab();

		rolesTab = new TabItem(tabFolder, SWT.NONE);
		rolesTab.setText("Roles");
		createRolesTab();

		// A new role opens on Privileges, because setGranteeTableEnabled keeps the Granted To tab
		// disabled in ADD_NEW_2_6.
		if (this.mode == RoleEditMode.ADD_NEW_2_6) {
			tabFolder.setSelection(privilegesTab);
		}

		//set the contents of the dialog to the minimum size to fit
		area.pack(true);
		
		return area;
	}

	/**
	 * Builds the grantee table beside a column of Add, Open and Remove buttons, with the two
	 * refresh buttons below. The header label is passed to both refresh listeners.
	 */
	private void createGrantedToTab() {
		Composite comp = new Composite(tabFolder, SWT.NONE);
		grantedToTab.setControl(comp);
		comp.setLayout(LayoutBuilder.swtDefaults().numColumns(2).equalWidth(false).margins(10, 5).spacing(10, 10).extendedMargins(0, 0, 0, 0).create());

		Label lbl = new Label(comp, SWT.NONE);
		lbl.setText(currentDbGranteesLabel);
		lbl.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).span(2, 1).align(SWT.FILL, SWT.CENTER).create());

		Composite tableComp = new Composite(comp, SWT.NONE);
		tableComp.setLayout(LayoutBuilder.fillDefaults().create());
		tableComp.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).create());
		createGranteeTable(tableComp);

		Composite buttonComp = new Composite(comp, SWT.NONE);
		buttonComp.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
		buttonComp.setLayout(PopupUtils.createGridLayout(1));

		addGranteeButton = new Button(buttonComp, SWT.PUSH);
		addGranteeButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
		addGranteeButton.setText("Add...");
		addGranteeButton.addSelectionListener(new AddGranteesListener(this));

		openGranteeButton = new Button(buttonComp, SWT.PUSH);
		openGranteeButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.TOP).create());
		openGranteeButton.setText("Open...");
		// Open and Remove start disabled because nothing is selected yet.
		openGranteeButton.setEnabled(false);
		openGranteeButton.addSelectionListener(new EditGranteeListener(this));

		removeGranteeButton = new Button(buttonComp, SWT.PUSH);
		removeGranteeButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.TOP).create());
		removeGranteeButton.setText("Remove");
		removeGranteeButton.setEnabled(false);
		removeGranteeButton.addSelectionListener(new RemoveGranteesListener(this));
		
		Composite btnLine = new Composite(comp, SWT.NONE);
		btnLine.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		btnLine.setLayout(PopupUtils.createGridLayout(2));
		
		refreshCurrentDbButton = new Button(btnLine, SWT.PUSH);
		refreshCurrentDbButton.setText("Refresh for current DB");
		refreshCurrentDbButton.addSelectionListener(new CurrentDbScopeListener(this, lbl));
		
		refreshAllDbsButton = new Button(btnLine, SWT.PUSH);
		refreshAllDbsButton.setText("Refresh for all DBs");
		refreshAllDbsButton.addSelectionListener(new AllDbScopeListener(this, lbl));

		// In ADD_NEW_2_6 this still ends up disabling the table and its controls.
		setGranteeTableEnabled(true);

	}
	
	/**
	 * Grantees can be managed only for a role that already exists, so ADD_NEW_2_6 overrides any
	 * flag to false before the table and its buttons are set.
	 */
	protected void setGranteeTableEnabled(boolean flag) {
		if (this.mode == RoleEditMode.ADD_NEW_2_6)
			flag = false;
		granteeTable.setEnabled(flag);
		setGranteeControlsEnabled(flag);
	}
	
	protected void createGranteeTable(Composite parent) {
		// TableColumnLayout sizes the columns of the one table inside its composite, so the table
		// gets its own composite here.
		Composite tableComp = new Composite(parent, SWT.NONE);
		tableComp.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		granteeTable = new Table(tableComp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		granteeTable.setHeaderVisible(true);
		if (OperatingSystem.isWindows())
			granteeTable.setLinesVisible(false);
		else
			granteeTable.setLinesVisible(true);
		// Pressing a key in the table goes to DeleteKeyListener.
		granteeTable.addKeyListener(new DeleteKeyListener(this));

		TableColumn nameCol = new TableColumn(granteeTable, SWT.NONE);
		nameCol.setText("User");

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		// The single User column has weight 1, so it takes the whole width of the table.
		tableColumnLayout.setColumnData(nameCol, new ColumnWeightData(1));
		tableComp.setLayout(tableColumnLayout);

		granteeViewer = new TableViewer(granteeTable);

		TableViewerColumn nameColViewer = new TableViewerColumn(granteeViewer, nameCol);

		nameColViewer.setLabelProvider(new UserLabelProvider(this));
		// ArrayContentProvider takes the grantees List directly as input.
		granteeViewer.setContentProvider(new ArrayContentProvider());
		granteeViewer.addSelectionChangedListener(new GranteeSelectionChangeListener(this));
		
		Menu menu = new Menu(granteeTable);
		granteeTable.setMenu(menu);
		menu.addMenuListener(new GranteeMenuShownListener(this, menu));
	}
	
	private void createPrivilegesTab() {
		Composite comp = new Composite(tabFolder, SWT.NONE);
		privilegesTab.setControl(comp);
		comp.setLayout(LayoutBuilder.swtDefaults().numColumns(2).equalWidth(false).margins(10, 5).spacing(10, 10).extendedMargins(0, 0, 0, 0).create());

		Label lbl = new Label(comp, SWT.NONE);
		lbl.setText("Privileges granted to this role:");
		lbl.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).span(2, 1).create());

		Composite tableComp = new Composite(comp, SWT.NONE);
		tableComp.setLayout(LayoutBuilder.fillDefaults().create());
		// The tree spans five rows of the first column, so the Add, Edit and Remove buttons stack
		// in the second column beside it.
		tableComp.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).span(1, 5).create());

		createPrivilegeTree(tableComp);

		addPrivilegeButton = new Button(comp, SWT.PUSH);
		addPrivilegeButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
		addPrivilegeButton.setText("Add...");
		addPrivilegeButton.addSelectionListener(new AddPrivilegeListener(this));

		editPrivilegeButton = new Button(comp, SWT.PUSH);
		editPrivilegeButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
		editPrivilegeButton.setText("Edit...");
		editPrivilegeButton.addSelectionListener(new EditPrivilegeButtonListener(this));

		removePrivilegeButton = new Button(comp, SWT.PUSH);
		removePrivilegeButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
		removePrivilegeButton.setText("Remove");
		removePrivilegeButton.addSelectionListener(new RemovePrivilegesButtonListener(this));
		
		// In the view modes this still leaves the buttons disabled; only the tree is enabled.
		setPrivilegeControlsEnabled(true);
		privilegeViewer.addSelectionChangedListener(
				new PrivilegeSelectionChangeListener(this));
	}
	
	/**
	 * The nested PrivilegeEditDialog is used to edit one privilege. It starts with a resource in this
	 * role's database and an empty second argument. The new privilege is added to the role only if
	 * the user presses OK.
	 */
	protected void addPrivilege() {
		PrivilegeEditDialog rd = new PrivilegeEditDialog(getShell(), roleService);
		rd.setTitle("Add New Privilege");
		rd.setPrivilege(new Privilege(Resource.of(databaseText.getText(), "")));
		rd.setConnection(connection);
		if (Window.OK == rd.open()) {
			// The privilege is added only to the role object in this dialog; it reaches the server
			// when the role is created or updated.
			role.getPrivileges().add(rd.getPrivilege());
			privilegeViewer.refresh();
		}
	}
	
	/**
	 * Works on a single selected node. PrivilegeTreeContentProvider may show child nodes under
	 * each privilege; when a child is selected, the first segment of its tree path is the
	 * top-level Privilege that gets edited.
	 */
	protected void editPrivilege() {
		IStructuredSelection selection = (IStructuredSelection) privilegeViewer.getSelection();
		if (selection.size()!=1)
			return;
		
		Privilege priv=null;
		Object selElement = selection.getFirstElement();
		if (selElement instanceof Privilege) {
			priv = (Privilege) selection.getFirstElement();
		} else {
			// The cast holds because privilegeViewer is a TreeViewer, whose selections are tree
			// selections.
			ITreeSelection treeSelection = (ITreeSelection) selection;
			TreePath[] paths = treeSelection.getPathsFor(selElement);
			// If the element occurs under more than one path, the privilege it belongs to is
			// ambiguous, so the edit is logged and abandoned.
			if (paths.length != 1) {
				Logger.error("Failed to extract the path {0}", Arrays.toString(paths));
				return;
			}
			priv = (Privilege) paths[0].getFirstSegment();
		}
		
		PrivilegeEditDialog rd = new PrivilegeEditDialog(getShell(), roleService);
		rd.setTitle("Edit Privilege");
		rd.setPrivilege(priv);
		rd.setConnection(connection);
		if (Window.OK == rd.open()) {
			// The result is written onto the existing object through copyTo instead of being
			// swapped into the list, so the entry keeps its place in role.getPrivileges().
			rd.getPrivilege().copyTo(priv);
			// Refreshing with true updates the labels of elements that are already shown, whose
			// text may have changed.
			privilegeViewer.refresh(true);
		}
		
	}
	
	/**
	 * The tree takes the flag before the view-mode override, so in view mode it can still be
	 * browsed while the buttons stay off.
	 */
	protected void setPrivilegeControlsEnabled(boolean flag) {
		privilegeTree.setEnabled(flag);
		if (mode == RoleEditMode.VIEW_2_6 || mode == RoleEditMode.VIEW_2_4)
			flag = false;
		addPrivilegeButton.setEnabled(flag);
		editPrivilegeButton.setEnabled(flag);
		removePrivilegeButton.setEnabled(flag);
	}
	
	/**
	 * Each selected path's first segment is its top-level Privilege, so selecting any child
	 * removes the whole privilege. List.remove(Object) drops the first equal entry per call, so a
	 * privilege and one of its children selected together give two calls with the same object.
	 */
	protected void removePrivileges() {
		IStructuredSelection selection = (IStructuredSelection) privilegeViewer.getSelection();
		if (selection.size()==0)
			return;
		
		ITreeSelection treeSelection = (ITreeSelection) selection;
		for (TreePath path : treeSelection.getPaths()) {
			role.getPrivileges().remove(path.getFirstSegment());
		}
		
		privilegeViewer.refresh();
	}
	
	private void createPrivilegeTree(Composite treeComp) {
		Composite tableComp = new Composite(treeComp, SWT.NONE);
		tableComp.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		tableComp.setLayout(PopupUtils.createGridLayout(1));

		Composite tableComp1 = new Composite(tableComp, SWT.NONE);
		tableComp1.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		// MULTI allows the multi-node removal handled in removePrivileges.
		int treeStyle= SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
		privilegeTree = new Tree(tableComp1, treeStyle);
		privilegeTree.setHeaderVisible(true);
		if (OperatingSystem.isWindows())
			privilegeTree.setLinesVisible(false);
		else
			privilegeTree.setLinesVisible(true);

		TreeColumn privilegeCol = new TreeColumn(privilegeTree, SWT.NONE);
		privilegeCol.setText("Privilege");

		TreeColumnLayout tableColumnLayout = new TreeColumnLayout();
		tableColumnLayout.setColumnData(privilegeCol, new ColumnWeightData(1));
		// As with the grantee table, the column layout belongs to a composite that holds only the
		// tree; the single Privilege column takes the full width.
		tableComp1.setLayout(tableColumnLayout);

		privilegeViewer = new TreeViewer(privilegeTree);

		new TreeViewerColumn(privilegeViewer, privilegeCol);

		privilegeViewer.setLabelProvider(new PrivilegeLabelProvider());
		privilegeViewer.setContentProvider(new PrivilegeTreeContentProvider());
		// PrivilegeViewerComparator orders the tree, so the position of an added privilege in the
		// list does not set where it appears.
		privilegeViewer.setComparator(
				new PrivilegeViewerComparator(this));
		// Keys, double-clicks and the context menu each get a listener object that calls back into
		// this dialog.
		privilegeTree.addKeyListener(
				new KeyShortcutListener(this));
		privilegeTree.addMouseListener(
				new DoubleClickListener(this));
		
		Menu menu = new Menu(privilegeTree);
		privilegeTree.setMenu(menu);
		menu.addMenuListener(
				new PrivilegeMenuShownListener(this, menu));
		
	}
	
	private void createRolesTab() {
		Composite comp = new Composite(tabFolder, SWT.NONE);
		rolesTab.setControl(comp);
		comp.setLayout(LayoutBuilder.swtDefaults().numColumns(2).equalWidth(false).margins(10, 5).spacing(10, 10).extendedMargins(0, 0, 0, 0).create());

		Label lbl = new Label(comp, SWT.NONE);
		lbl.setText("Other roles from which this role inherits privileges:");
		lbl.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).span(2, 1).align(SWT.FILL, SWT.CENTER).create());

		Composite tableComp = new Composite(comp, SWT.NONE);
		tableComp.setLayout(LayoutBuilder.fillDefaults().create());
		// The table spans two rows, with Add and Remove stacked beside it.
		tableComp.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).span(1, 2).create());

		createInheritedRoleTable(tableComp);

		addInheritedRoleButton = new Button(comp, SWT.PUSH);
		addInheritedRoleButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
		addInheritedRoleButton.setText("Add...");
		addInheritedRoleButton.addSelectionListener(new AddInheritedRolesListener(this));

		removeInheritedRoleButton = new Button(comp, SWT.PUSH);
		removeInheritedRoleButton.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.TOP).create());
		removeInheritedRoleButton.setText("Remove");
		removeInheritedRoleButton.addSelectionListener(new RevokeButtonListener(this));
		
		setInheritedRoleControlsEnabled(true);
	}
	
	
	/**
	 * Same pattern as setPrivilegeControlsEnabled: the table follows the flag, but the view modes
	 * force the buttons off.
	 */
	protected void setInheritedRoleControlsEnabled(boolean flag) {
		inheritedRoleTable.setEnabled(flag);
		if (this.mode == RoleEditMode.VIEW_2_6 || this.mode == RoleEditMode.VIEW_2_4)
			flag = false;
		addInheritedRoleButton.setEnabled(flag);
		removeInheritedRoleButton.setEnabled(flag);
	}
	

	protected void createInheritedRoleTable(Composite parent) {
		Composite tableComp = new Composite(parent, SWT.NONE);
		tableComp.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		
		
		int tableStyle = SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI;
		inheritedRoleTable = new Table(tableComp, tableStyle );
		inheritedRoleTable.setHeaderVisible(true);
		if (OperatingSystem.isWindows())
			inheritedRoleTable.setLinesVisible(false);
		else
			inheritedRoleTable.setLinesVisible(true);
		inheritedRoleTable.addKeyListener(new RevokeKeyListener(this));

		TableColumn nameCol = new TableColumn(inheritedRoleTable, SWT.NONE);
		nameCol.setText("Role");

		TableColumn dbCol = new TableColumn(inheritedRoleTable, SWT.NONE);
		dbCol.setText("Database");

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		// Equal weights of 5 give the Role and Database columns half the width each.
		tableColumnLayout.setColumnData(nameCol, new ColumnWeightData(5));
		tableColumnLayout.setColumnData(dbCol, new ColumnWeightData(5));
		tableComp.setLayout(tableColumnLayout);

		inheritedRoleViewer = new TableViewer(inheritedRoleTable);

		TableViewerColumn nameColViewer = new TableViewerColumn(inheritedRoleViewer, nameCol);
		TableViewerColumn dbColViewer = new TableViewerColumn(inheritedRoleViewer, dbCol);

		nameColViewer.setLabelProvider(new RoleLabelProvider(this));
		dbColViewer.setLabelProvider(new DatabaseLabelProvider(this));
		
		inheritedRoleViewer.setContentProvider(new ArrayContentProvider());
		
		Menu menu = new Menu(inheritedRoleTable);
		inheritedRoleTable.setMenu(menu);
		menu.addMenuListener(
				new RevokeMenuShownListener(this, menu));
	}
	
	/**
	 * Asks before revoking because this acts on the server at once. Every selected User maps to
	 * the same one-element list holding this role; the map is keyed by User, so entries that are
	 * equal as map keys collapse into one.
	 */
	protected void removeGrantees() {
		TableItem[] items = granteeTable.getSelection();
		if (items == null || items.length == 0)
			return;
		
		String prompt;
		// For example, three selected rows give the prompt "Revoke this role from the 3 selected
		// grantees?".
		if (items.length == 1)
			prompt = "Revoke this role from the selected grantee?";
		else
			prompt = "Revoke this role from the " + items.length + " selected grantees?";
		boolean ok = Dialogs.openQuestion(getShell(), "Remove Grantees", prompt);
		if (!ok)
			return;

		List<Role> roles = new ArrayList<>();
		roles.add(role);
		Map<User, List<Role>> revokeMap = new HashMap<>();
		
		for (TableItem item : items) {
			if (item.getData() instanceof User) {
				revokeMap.put((User) item.getData(), roles);
			}
		}
		Display display = getShell().getDisplay();
		roleService.revokeRoles(connection, revokeMap,
				//success
				(list) -> {
					if (grantedToTab.isDisposed())
						return;
					
					// Each user in the list the service passes back is removed from grantees by
					// equals, and then the table is refreshed.
					for (Iterator it = list.iterator(); it.hasNext();) {
						User user = (User) it.next();
						grantees.remove(user);
					}
					granteeViewer.refresh(true, true);
				},

				// failure
				(list, user, e) -> {
					if (grantedToTab.isDisposed())
						return;

					// The failure callback gets a list as well as the user it failed on; the
					// listed users are removed from the table as on success before the error is
					// shown.
					for (Iterator it = list.iterator(); it.hasNext();) {
						User u = (User) it.next();
						grantees.remove(u);
					}
					granteeViewer.refresh(true, true);
					
					// If the service passes no user, the message ends without a name.
					String userName = "";
					if (user != null)
						userName = user.getName();
					
					Dialogs.showErrorWithException(getShell(), "Removing Grantees", "Failed to remove grantee " + userName, e);
				},

				// thread runner
				(r) -> display.asyncExec(r));

	}
	
	/**
	 * Grants the role to the users picked in the selection dialog, which is given the text of the
	 * Database field. The grant goes to the server at once, not when OK is pressed; cancelling the
	 * picker does nothing.
	 */
	protected void addGrantees() {
		UserSelectionDialog usd = new UserSelectionDialog(getShell(), roleService, connection, databaseText.getText());
		int x = usd.open();
		if (x != Dialog.OK)
			return;
		
		List<Role> rolesToGrant = new ArrayList<>();
		rolesToGrant.add(this.role);
		
		List<User> usersToAdd = usd.getSelectedUsers();
		Display display = getShell().getDisplay();
		this.roleService.grantRoles(connection, 
				//users to grant the roles to
				usersToAdd, 
				//roles to grant
				rolesToGrant,
				
				// success
				(list) -> {
					if (grantedToTab.isDisposed())
						return;
					
					for (Iterator it = list.iterator(); it.hasNext();) {
						User grantee = (User) it.next();
						// hasGrantee compares with User.matches, so a user already in the table is
						// not added again even if it is a different object.
						if (!hasGrantee(grantee))
							grantees.add(grantee);
						granteeViewer.refresh(true, true);
					}
				},

				// failure
				(list, grantee, e) -> {
					if (grantedToTab.isDisposed())
						return;

					for (Iterator it = list.iterator(); it.hasNext();) {
						User gtee = (User) it.next();
						// Users in the failure list are added to the table in the same way before
						// the error is shown.
						if (!hasGrantee(gtee))
							grantees.add(gtee);
						granteeViewer.refresh(true, true);
					}
					
					String granteeName = "";
					if (grantee != null)
						granteeName = grantee.getName();
					
					Dialogs.showErrorWithException(getShell(), "Add Grantees", "Failed to grant this role to " + granteeName, e);
				},

				// thread runner
				(r) -> display.asyncExec(r));

	}
	
	/**
	 * A linear scan using User.matches instead of equals; it returns false for an empty list.
	 */
	protected boolean hasGrantee(User user) {
		for (User u : grantees) {
			if (u.matches(user))
				return true;
		}
		return false;
	}
	
	/**
	 * Works only when exactly one row holding a User is selected. The edit dialog gets the object
	 * returned by user.copy(), so the table's row object is not the one being edited.
	 */
	protected void editGrantee() {
		TableItem[] items = granteeTable.getSelection();
		if (items == null || items.length != 1)
			return;
		if (!(items[0].getData() instanceof User))
			return;
		User user = (User) items[0].getData();
		
		UserEditDialog ued = new UserEditDialog(getShell(), false, roleService);

		ued.setConnection(connection, user.getDatabase());
		ued.setUser(user.copy());
		
		int x = ued.open();
		if (x != Dialog.OK)
			return;
		
		// The edit dialog may have changed which users hold this role, so the list is fetched
		// again with the last scope: if the last load covered all databases, currentDbOnly is
		// false and this calls loadGrantees(true).
		this.loadGrantees(!this.currentDbOnly);
	}
	
	/**
	 * Lists roles from this role's database. The picked roles are added to the role object only;
	 * nothing is sent until the role is saved.
	 */
	protected void addInheritedRoles() {
		RoleSelectionDialog rsd = new RoleSelectionDialog(getShell(), roleService, connection, role.getDatabase());
		rsd.setAddButtonText("Add");
		int x = rsd.open();
		if (x != Window.OK)
			return;

		List<Role> roles = rsd.getSelectedRoles();

		role.addMemberRoles(roles);

		inheritedRoleViewer.refresh(true, true);
	}

	/**
	 * Unlike grantee removal there is no confirmation, since the change stays in the role object
	 * until the role is saved. Rows whose data is not a Role are skipped.
	 */
	protected void removeInheritedRoles() {
		TableItem[] items = inheritedRoleTable.getSelection();
		if (items == null || items.length == 0)
			return;

		List<Role> roles = new ArrayList<>();
		for (TableItem item : items) {
			Object data = item.getData();
			if (data instanceof Role)
				roles.add((Role) data);
		}

		role.removeMemberRoles(roles);

		inheritedRoleViewer.refresh(true, true);
	}

	/**
	 * In the two editable modes the dialog does not close here: createRole and updateRole call
	 * super.okPressed only from their success callbacks, so a failed save leaves the dialog open.
	 * The view modes close at once.
	 */
	protected void okPressed() {
		if (this.mode == RoleEditMode.ADD_NEW_2_6) {
			this.createRole();
		} else if (this.mode == RoleEditMode.EDIT_2_6) {
			this.updateRole();
		} else {
			super.okPressed();
		}
	}
	
	/**
	 * Fields are applied first so the generated code uses what is currently shown. The view modes
	 * return without showing anything.
	 */
	final void showRoleCode() {
		String code;
		if (this.mode == RoleEditMode.ADD_NEW_2_6) {
			applyFieldsToRole();
			code = this.roleService.getCreateRoleCode(this.role.getDatabase(), this.role);
		} else if (this.mode == RoleEditMode.EDIT_2_6) {
			applyFieldsToRole();
			code = this.roleService.getUpdateRoleCode(this.role.getDatabase(), this.role);
		} else {
			return;
		}

		CodeDialog dlg = new CodeDialog(getShell());
		String title = this.mode == RoleEditMode.ADD_NEW_2_6 ? "Create role code" : "Update role code";
		dlg.setTitle(title);
		dlg.setContent(code);
		dlg.open();
	}
	
	/**
	 * All three control groups are disabled while the request runs, so the role cannot be changed
	 * partway through the save.
	 */
	protected void createRole() {

		this.setPrivilegeControlsEnabled(false);
		this.setInheritedRoleControlsEnabled(false);
		this.setGranteeTableEnabled(false);
		applyFieldsToRole();
		
		Display display = getShell().getDisplay();
		this.roleService.createRole(connection, role,
				//success
				(savedRole) -> {
					// Closing with OK happens only after the provider reports success, and this
					// callback runs on the UI thread through the runner.
					super.okPressed();
				},

				// failure
				(savedRole, e) -> {
					Dialogs.showErrorWithException(getShell(), "Add Role", "Failed to add role", e);
					this.setPrivilegeControlsEnabled(true);
					this.setInheritedRoleControlsEnabled(true);
					// In ADD_NEW_2_6 setGranteeTableEnabled forces false, so the grantee table
					// stays disabled after a failed create.
					this.setGranteeTableEnabled(true);
				},

				// thread runner
				(r) -> display.asyncExec(r));

	}
	
	/**
	 * Follows the same disable, save, then close-or-re-enable sequence as createRole, but calls
	 * updateRole; in EDIT_2_6 the grantee table comes back on after a failure.
	 */
	protected void updateRole() {

		this.setPrivilegeControlsEnabled(false);
		this.setInheritedRoleControlsEnabled(false);
		this.setGranteeTableEnabled(false);
		applyFieldsToRole();
		
		Display display = getShell().getDisplay();
		this.roleService.updateRole(connection, role,
				//success
				(savedRole) -> {
					super.okPressed();
				},

				// failure
				(savedRole, e) -> {
					Dialogs.showErrorWithException(getShell(), "Update Role", "Failed to update role", e);
					this.setPrivilegeControlsEnabled(true);
					this.setInheritedRoleControlsEnabled(true);
					this.setGranteeTableEnabled(true);
				},

				// thread runner
				(r) -> display.asyncExec(r));

	}	
	
}

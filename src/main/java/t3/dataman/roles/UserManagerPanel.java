/*
 * Shows one database's users in a tree filtered by a role picked in a combo, with buttons and a
 * context menu to add, edit, drop, grant roles to and revoke roles from them. refresh and every
 * action pass the connection and database stored by setConnection to the RoleProvider. refresh
 * loads a UserStore asynchronously; its callback stores it in directory, reloads the tree and
 * rebuilds the role filter. Server actions get callbacks that run on the UI thread through
 * Display.asyncExec; they update directory or the viewer and the filter. computePermissions turns
 * the tree selection into the enable flags that the buttons and context menu share.
 */
package t3.dataman.roles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import t3.dataman.actions.AppWindow;
import app.utils.ConnectionAware;
import app.utils.OperatingSystem;
import app.utils.RefreshableView;
import app.utils.connman.MongoConnection;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.roles.model.UserStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class UserManagerPanel extends Composite implements RefreshableView, ConnectionAware
{
	/**
	 * These keys name the entries of the map built by computePermissions, each holding a Boolean.
	 */
	protected static final String ALLOW_EDIT = "allow_edit";
	protected static final String ALLOW_DROP = "allow_drop";
	protected static final String ALLOW_GRANT = "allow_grant";
	protected static final String ALLOW_REVOKE = "allow_revoke";
	protected final AppWindow appWindow;
	protected final RoleProvider userService;
	protected MongoConnection connection;
	protected String database;
	/**
	 * Holds the users from the last load; the load callback replaces it whole, while add and drop
	 * change it in place.
	 */
	protected UserStore directory = new UserStore();
	/**
	 * This is the current filter; the default Role, with an empty name, is the "<any>" entry at
	 * index 0 of roleChoices.
	 */
	protected Role selectedRole = new Role();
	/**
	 * The list is kept parallel to the roleFilter combo's items, so RoleFilterListener can turn a
	 * combo index straight into a Role.
	 */
	protected List<Role> roleChoices = new ArrayList<Role>();
	protected Composite connectionBar;
	protected Label serverLabel;
	protected Label databaseLabel;
	protected Composite statusBar;
	protected Label statusLabel;
	private TreeViewer userViewer;

	/**
	 * These widgets are package-visible because listeners and the load callback read them or
	 * enable them directly.
	 */
	Tree userTree;
	Button editButton;
	Button addButton;
	Button dropButton;
	private Button refreshButton;
	private Button revokeButton;
	private Button grantButton;
	Combo roleFilter;

	/**
	 * All widgets are built here, but the combo and tree stay empty until setConnection and
	 * refresh are called.
	 */
	public UserManagerPanel(Composite parent, AppWindow appWindow, RoleProvider userService)
	{
		super(parent, SWT.NONE);

		this.appWindow = appWindow;
		this.userService = userService;
		buildLayout(this);
	}

	@Override
	public MongoConnection getConnection()
	{
		return connection;
	}

	@Override
	public String getDatabase()
	{
		return database;
	}

	protected void updateAppWindow()
	{
		appWindow.updateState(getShell());
	}

	protected void buildLayout(Composite parent)
	{
		// The panel is one column from top to bottom: connection bar, separator, main panel,
		// status bar.
		parent.setLayout(LayoutBuilder.defaults().numColumns(1).extendedMargins(0, 0, 0, 0).spacing(2, 2).create());

		createConnectionBar(parent);
		new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

		Composite mainPanel = new Composite(parent, SWT.NONE);
		mainPanel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		// The main panel has two columns: the filter and an empty spacer on the first row, then
		// the tree and the button column.
		mainPanel.setLayout(PopupUtils.createGridLayout(2));

		createRoleFilter(mainPanel);

		// This empty label fills the second cell of the first row, so the tree lands in column one
		// and the buttons in column two.
		new Label(mainPanel, SWT.NONE);
		
		createUserTree(mainPanel);
		createActionButtons(mainPanel);

		createStatusBar(parent);

		// With nothing selected yet, only Add and Refresh start enabled.
		updateButtons();

		parent.pack(true);
	}

	protected void createConnectionBar(Composite parent)
	{
		connectionBar = new Composite(parent, SWT.NONE);
		connectionBar.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());
		connectionBar.setLayout(LayoutBuilder.defaults().numColumns(8).equalWidth(false).margins(2, 0).spacing(0, 0).extendedMargins(3, 3, 5, 0).create());

		Label serverIcon = new Label(connectionBar, SWT.NONE);
		serverIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

		serverLabel = new Label(connectionBar, SWT.NONE);
		serverLabel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());

		Label databaseIcon = new Label(connectionBar, SWT.NONE);
		databaseIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));

		databaseLabel = new Label(connectionBar, SWT.NONE);
		databaseLabel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());
	}

	protected void createRoleFilter(Composite mainPanel)
	{
		Composite filterPanel = new Composite(mainPanel, SWT.NONE);
		filterPanel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		filterPanel.setLayout(PopupUtils.createGridLayout(2));

		Label filterLabel = new Label(filterPanel, SWT.NONE);
		filterLabel.setText("Filter by role:");

		roleFilter = new Combo(filterPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		roleFilter.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		roleFilter.addSelectionListener(new RoleFilterListener(this));
	}

	protected void createUserTree(Composite parent)
	{
		Composite treePanel = new Composite(parent, SWT.NONE);
		treePanel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		treePanel.setLayout(PopupUtils.createGridLayout(1));

		Composite treeContainer = new Composite(treePanel, SWT.NONE);
		treeContainer.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		userTree = new Tree(treeContainer, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		userTree.setHeaderVisible(true);
		// Grid lines are hidden on Windows only.
		if (OperatingSystem.isWindows())
		{
			userTree.setLinesVisible(false);
		}
		else
		{
			userTree.setLinesVisible(true);
		}
		TreeColumn usersColumn = new TreeColumn(userTree, SWT.NONE);
		usersColumn.setText("User");

		// Weight 1 on the single column makes it fill the container's width as the panel resizes.
		TreeColumnLayout treeLayout = new TreeColumnLayout();
		treeLayout.setColumnData(usersColumn, new ColumnWeightData(1));
		treeContainer.setLayout(treeLayout);

		userViewer = new TreeViewer(userTree);

		// Wrapping the existing column lets the viewer's label provider draw its cells.
		new TreeViewerColumn(userViewer, usersColumn);
		userViewer.setLabelProvider(new UserLabelProvider());
		userViewer.setContentProvider(new RoleTreeContentProvider());
		userViewer.setComparator(new ViewerComparator());
		// Each selection change recomputes which buttons are enabled.
		userViewer.addSelectionChangedListener((event) -> {
			updateButtons();
		});

		Menu menu = new Menu(userTree);
		userTree.setMenu(menu);

		// The listener fills the menu when it is shown, not here.
		menu.addMenuListener(new ContextMenuListener(this, menu));
		userTree.addFocusListener(new RefreshOnFocus(this));
		userTree.addKeyListener(new RoleKeyHandler(this));
		userTree.addMouseListener(new RoleDoubleClickOpen(this));
	}

	protected Composite createActionButtons(Composite parent)
	{
		Composite buttonPanel = new Composite(parent, SWT.NONE);
		buttonPanel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
		buttonPanel.setLayout(PopupUtils.createGridLayout(1));

		addButton = new Button(buttonPanel, SWT.PUSH);
		addButton.setAlignment(SWT.CENTER);
		addButton.setText("Add...");
		addButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		addButton.addSelectionListener(new SelectAndApply(this));

		editButton = new Button(buttonPanel, SWT.PUSH);
		editButton.setAlignment(SWT.CENTER);
		editButton.setText("Edit...");
		editButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		editButton.addSelectionListener(new SelectAndOpen(this));

		dropButton = new Button(buttonPanel, SWT.PUSH);
		dropButton.setAlignment(SWT.CENTER);
		dropButton.setText("Drop");
		dropButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		dropButton.addSelectionListener(new SelectAndDrop(this));

		grantButton = new Button(buttonPanel, SWT.PUSH);
		grantButton.setAlignment(SWT.CENTER);
		grantButton.setText("Grant Roles...");
		grantButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		grantButton.addSelectionListener(new SelectAndGrant(this));

		revokeButton = new Button(buttonPanel, SWT.PUSH);
		revokeButton.setAlignment(SWT.CENTER);
		revokeButton.setText("Revoke Role");
		revokeButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		revokeButton.addSelectionListener(new RevokeButtonListener(this));

		refreshButton = new Button(buttonPanel, SWT.PUSH);
		refreshButton.setAlignment(SWT.CENTER);
		refreshButton.setText("Refresh");
		refreshButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		refreshButton.addSelectionListener(new RefreshButtonListener(this));

		return buttonPanel;
	}

	protected Composite createStatusBar(Composite parent)
	{
		statusBar = new Composite(parent, SWT.BORDER);
		statusBar.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());
		statusBar.setLayout(LayoutBuilder.defaults().numColumns(1).equalWidth(false).margins(5, 0).spacing(0, 0).extendedMargins(3, 3, 2, 2).create());

		statusLabel = new Label(statusBar, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());

		return statusBar;
	}

	public void setConnection(final MongoConnection connection, final String database)
	{
		this.connection = connection;
		this.database = database;
		// The bar is laid out again because the new label texts change the widths it needs.
		serverLabel.setText(connection.getConnectionInfo().toShortString());
		databaseLabel.setText(database);
		connectionBar.layout(true, true);
	}

	@Override
	public void refresh()
	{
		// Tree, Add, Edit and Drop stay disabled while the load runs, and the load callback
		// enables them again; Grant, Revoke and Refresh keep their state.
		userTree.setEnabled(false);
		addButton.setEnabled(false);
		editButton.setEnabled(false);
		dropButton.setEnabled(false);

		// The display is taken here on the UI thread, so the executor lambda below never has to
		// touch a widget to find it.
		final Display display = getShell().getDisplay();

		// The last argument hands each callback Runnable to Display.asyncExec, so the load and
		// error handlers run on the UI thread; the error handler does nothing if the panel was
		// disposed meanwhile.
		userService.loadUsers(
			connection,
			database,
			new UsersLoadCallback(this),
			(Throwable e) -> {
				if (isDisposed()) return;

				Dialogs.showErrorWithException(getShell(), "Users", "Could not read users from database:", e);
			},
			(Runnable r) -> display.asyncExec(r)
		);
	}

	final void reloadTree()
	{
		// The viewer input becomes only the users holding selectedRole. updateButtons follows
		// because items that were selected may have disappeared.
		userViewer.setInput(directory.findUsersWithRole(selectedRole));
		updateButtons();
	}

	protected void addUser()
	{
		UserEditDialog dlg = new UserEditDialog(getShell(), true, userService);
		dlg.setConnection(connection, database);

		if (dlg.open() != Dialog.OK) return;

		User newUser = dlg.getUser();
		// The new user goes straight into directory, with no reload from the server.
		directory.addUser(newUser);

		// If the new user does not have the selected role, then
		// reset the selection to <any> because the new user
		// should show
		if (!newUser.hasRole(selectedRole))
		{
			this.selectedRole = new Role();
		}

		// The filter is rebuilt first so any role the new user brings shows up as a choice;
		// reloadTree then uses the selectedRole that may have been reset.
		refreshRoleFilter();
		reloadTree();

		StructuredSelection newSelection = new StructuredSelection(newUser);
		// The tree must already hold the new user before it can be selected; passing true also
		// scrolls it into view.
		userViewer.setSelection(newSelection, true);
	}

	protected void editUser()
	{
		TreeItem[] selectedItems = userTree.getSelection();
		if (selectedItems == null || selectedItems.length == 0) return;

		Map permissions = computePermissions();

		// This check turns away a multiple selection or a selected role entry, whichever path
		// called editUser.
		if (!(Boolean) permissions.get(ALLOW_EDIT)) return;

		Object selectedObject = selectedItems[0].getData();
		if (!(selectedObject instanceof User)) return;

		User selectedUser = (User) selectedObject;
		UserEditDialog dlg = new UserEditDialog(getShell(), false, userService);
		dlg.setConnection(connection, database);
		// The dialog works on a copy, and changes are copied back only on OK, so Cancel leaves the
		// user in the tree untouched.
		dlg.setUser(selectedUser.copy());

		if (dlg.open() != Dialog.OK) return;

		selectedUser.copyFrom(dlg.getUser());
		// Only this user's item is refreshed; the filter is rebuilt because the edit may have
		// added or removed roles.
		userViewer.refresh(selectedUser, true);
		refreshRoleFilter();
	}

	protected void dropUsers()
	{
		TreeItem[] selectedItems = userTree.getSelection();
		if (selectedItems == null || selectedItems.length == 0) return;

		List<User> selectedUsers = new ArrayList<User>();

		// Role entries in the selection are skipped, so only users are dropped.
		for (TreeItem item : selectedItems)
		{
			if (item.getData() instanceof User)
			{
				selectedUsers.add((User) item.getData());
			}
		}

		if (selectedUsers.size() == 0) return;

		String message = null;

		// For example, a single user "alice" gives `Drop user "alice" ?`, and three users give
		// "Drop 3 users?".
		if (selectedUsers.size() == 1)
		{
			message = "Drop user \"" + selectedUsers.get(0).getName() + "\" ?";
		}
		else
		{
			message = "Drop " + selectedUsers.size() + " users?";
		}

		if (!Dialogs.openQuestion(getShell(), "Drop User", message)) return;

		final Display display = getShell().getDisplay();

		// Both handlers remove the users in their result list from directory, so users listed
		// there leave the tree even when a later drop fails. The failing user may be null, and
		// then the error message shows an empty name.
		userService.dropUsers(
			connection,
			database,
			selectedUsers,
			(List<User> result) -> {
				if (isDisposed()) return;

				for (User u : result)
				{
					directory.removeUser(u);
				}
				userViewer.refresh(true);
				refreshRoleFilter();
			},
			(List<User> result, User user, Throwable e) -> {
				if (isDisposed()) return;

				for (User u : result)
				{
					directory.removeUser(u);
				}
				userViewer.refresh(true);

				String userName = "";

				if (user != null)
				{
					userName = user.getName();
				}
				Dialogs.showErrorWithException(getShell(), "Drop Users", "Failed to drop user \"" + userName + "\"", e);
				refreshRoleFilter();
			},
			(Runnable r) -> display.asyncExec(r)
		);
	}

	protected void grantRoles()
	{
		RoleSelectionDialog dlg = new RoleSelectionDialog(getShell(), userService, connection, database);
		dlg.setAddButtonText("Grant");

		// The role picker opens before the selection is read, so if no tree item is selected by
		// the time OK is pressed, nothing is granted.
		if (dlg.open() != Dialog.OK) return;

		List<Role> selectedRoles = dlg.getSelectedRoles();
		List<User> selectedUsers = new ArrayList<User>();

		TreeItem[] selectedItems = userTree.getSelection();
		if (selectedItems == null || selectedItems.length == 0) return;

		for (TreeItem item : selectedItems)
		{
			if (item.getData() instanceof User)
			{
				selectedUsers.add((User) item.getData());
			}
		}

		final Display display = getShell().getDisplay();

		userService.grantRoles(
			connection,
			selectedUsers,
			selectedRoles,
			(List<Role> result) -> {
				if (isDisposed()) return;
				refreshRoleFilter();
				userViewer.refresh(true);
			},
			(List<Role> result, User user, Throwable e) -> {
				if (isDisposed()) return;
				
				userViewer.refresh(true);

				String userName = "";

				if (user != null)
				{
					userName = user.getName();
				}
				Dialogs.showErrorWithException(getShell(), "Grant Roles", "Failed to grant roles to user " + userName, e);
			},
			(Runnable r) -> display.asyncExec(r)
		);
	}

	protected void revokeRoles()
	{
		Map<User, List<Role>> selectedUserRoles = new HashMap<User, List<Role>>();

		TreeItem[] selectedItems = userTree.getSelection();
		if (selectedItems == null || selectedItems.length == 0) return;

		// The question comes before the selection is grouped, so it appears even when no role
		// entries are selected.
		if (!Dialogs.openQuestion(getShell(), "Revoke Roles", "Revoke selected user roles?")) return;

		// Selected role entries are grouped by owning user, and User items are skipped. For
		// example, roles A and B under user u and role C under user v give {u: [A, B], v: [C]};
		// users equal under User.equals share a single list.
		for (TreeItem item : selectedItems)
		{
			if (!(item.getData() instanceof Role)) continue;

			Role currentRole = (Role) item.getData();
			List<Role> roleList = selectedUserRoles.get(currentRole.getUser());

			if (roleList == null)
			{
				roleList = new ArrayList<Role>();
				selectedUserRoles.put(currentRole.getUser(), roleList);
			}
			roleList.add(currentRole);
		}

		final Display display = getShell().getDisplay();

		userService.revokeRoles(
			connection,
			selectedUserRoles,
			(List<Role> result) -> {
				if (isDisposed()) return;
				refreshRoleFilter();
				userViewer.refresh(true);
			},
			(List<Role> result, User user, Throwable e) -> {
				if (isDisposed()) return;
				
				refreshRoleFilter();
				userViewer.refresh(true);

				String userName = "";

				if (user != null)
				{
					userName = user.getName();
				}
				Dialogs.showErrorWithException(getShell(), "Revoke Roles", "Failed to revoke roles from user " + userName, e);
			},
			(Runnable r) -> display.asyncExec(r)
		);
	}

	protected void refreshRoleFilter()
	{
		// roleChoices and the combo are rebuilt together, so their indices match: 0 is "<any>"
		// with a default Role.
		roleChoices.clear();
		roleChoices.add(new Role());
		roleFilter.removeAll();
		roleFilter.add("<any>");
		
		// An empty name marks the "<any>" filter.
		if (selectedRole.getName().isEmpty())
		{
			roleFilter.select(0);
		}

		SortedMap<String, SortedSet<String>> roleDb = directory.getRoleDatabases();

		int i = 1;

		// The keys and each database set are sorted. For example, {read: {admin, test}, readWrite:
		// {test}} gives items "read @ admin", "read @ test" and "readWrite @ test" at indices 1 to
		// 3. The counter i follows that index so the entry matching selectedRole is selected
		// again.
		for (String r : roleDb.keySet())
		{
			for (String db : roleDb.get(r))
			{
				Role filteredRole = new Role(r, db);
				roleChoices.add(filteredRole);
				roleFilter.add(r + " @ " + db);

				if (filteredRole.matches(selectedRole))
				{
					roleFilter.select(i);
				}
				i++;
			}
		}

		// If the previously selected role no longer exists, the filter falls back to "<any>" and
		// the tree shows every user again.
		if (roleFilter.getSelectionIndex() < 0)
		{
			roleFilter.select(0);
			this.selectedRole = new Role();
			reloadTree();
		}
	}

	protected Map computePermissions()
	{
		Map permissions = new HashMap();
		
		TreeItem[] selectedItems = userTree.getSelection();

		// With nothing selected, every action is disabled.
		if (selectedItems == null || selectedItems.length == 0)
		{
			permissions.put(ALLOW_EDIT, false);
			permissions.put(ALLOW_DROP, false);
			permissions.put(ALLOW_GRANT, false);
			permissions.put(ALLOW_REVOKE, false);
			return permissions;
		}

		// Edit needs exactly one selected item, and it must be a User.
		if (selectedItems.length > 1)
		{
			permissions.put(ALLOW_EDIT, false);
		}
		else
		{
			if (!(selectedItems[0].getData() instanceof User))
			{
				permissions.put(ALLOW_EDIT, false);
			}
			else
			{
				permissions.put(ALLOW_EDIT, true);
			}
		}

		boolean allowDrop = false;
		boolean allowGrant = false;
		boolean allowRevoke = false;

		boolean hasUsers = false;
		boolean hasRoles = false;

		// The scan stops once both kinds have been seen. Items that are neither a User nor a Role
		// set no flag.
		for (TreeItem item : selectedItems)
		{
			if (hasUsers && hasRoles) break;

			if (item.getData() instanceof User)
			{
				hasUsers = true;
				allowDrop = true;
				allowGrant = true;
			}
			else if (item.getData() instanceof Role)
			{
				hasRoles = true;
				allowRevoke = true;
			}
		}

		// A mixed selection disables drop, grant and revoke. For example, two users allow drop and
		// grant, one role allows only revoke, and a user plus a role allows none.
		if (hasRoles && hasUsers)
		{
			allowDrop = false;
			allowGrant = false;
			allowRevoke = false;
		}

		permissions.put(ALLOW_DROP, allowDrop);
		permissions.put(ALLOW_GRANT, allowGrant);
		permissions.put(ALLOW_REVOKE, allowRevoke);
		return permissions;
	}

	protected void updateButtons()
	{
		Map permissions = computePermissions();

		// Add and Refresh are always enabled; the other buttons use the same flags as the context
		// menu, so the buttons and menu items agree.
		addButton.setEnabled(true);
		editButton.setEnabled((Boolean) permissions.get(ALLOW_EDIT));
		dropButton.setEnabled((Boolean) permissions.get(ALLOW_DROP));
		grantButton.setEnabled((Boolean) permissions.get(ALLOW_GRANT));
		revokeButton.setEnabled((Boolean) permissions.get(ALLOW_REVOKE));
		refreshButton.setEnabled(true);
	}
}

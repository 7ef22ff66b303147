/*
 * Shows the roles of one database on a server connection in a filterable table with Add, Edit,
 * Remove and Refresh buttons and a rebuilt-on-open popup menu. The constructor builds every widget
 * at once. updateDatabase must then set the database before refresh or reloadRoles can load
 * anything useful, because loading passes that field on. Loading and removal both go through the
 * role provider with callbacks. Loaded results replace the roles list, which is also the viewer's
 * input, so removal callbacks edit it in place and then refresh the viewer. Button states are
 * recomputed by updateButtons from the selection and from whether the server is at least version
 * 2.6.
 */
package t3.dataman.roles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.dataman.actions.AppWindow;
import t3.dataman.privileges.tree.RoleEditDialog;
import t3.dataman.privileges.tree.RoleEditMode;
import app.utils.ConnectionAware;
import app.utils.OperatingSystem;
import app.utils.RefreshableView;
import app.utils.connman.MongoConnection;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.RoleType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class RolesPanel extends Composite implements RefreshableView, ConnectionAware {
  /**
   * Shown for a single selected user-defined role; VIEW_LABEL is used for any other single role
   * type, since only user roles open in an edit mode.
   */
  private static final String EDIT_LABEL = "Edit...";
  private static final String VIEW_LABEL = "View...";

  protected final AppWindow appWindow;
  protected final RoleProvider roleStore;
  protected MongoConnection connection;
  /**
   * Stays null until updateDatabase; it is the database passed to loadRoles and the one a new role
   * is created in.
   */
  protected String database;

  protected Composite headerComposite;
  protected Label serverLabel;
  protected Label databaseLabel;

  protected Composite messageComposite;
  protected Label messageLabel;

  /**
   * Shared with the table viewer as its input after setRoles, so removing roles from this list and
   * refreshing the viewer updates the rows.
   */
  protected List roles = new ArrayList();
  Combo filterCombo;
  TableViewer tableViewer;
  private Button addButton;
  private Button editButton;
  private Button removeButton;
  Table table;
  private Button refreshButton;

  /**
   * The connection must be usable here, because building the controls already queries its server
   * version for the filter items and the Add button.
   */
  public RolesPanel(final Composite parent, final AppWindow appWindow,
                    final MongoConnection connection, final RoleProvider roleStore) {
    super(parent, SWT.NONE);
    this.appWindow = appWindow;
    this.connection = connection;
    this.roleStore = roleStore;
    buildLayout(this);
  }

  @Override
  public MongoConnection getConnection() {
    return connection;
  }

  @Override
  public String getDatabase() {
    return database;
  }

  protected void activateAppWindow() {
    appWindow.configureForRoles(getShell());
  }

  /**
   * Stacks header, separator, content area and message area in one column; only the content area
   * grabs spare vertical space.
   */
  protected void buildLayout(final Composite parent) {
    parent.setLayout(
            LayoutBuilder.fillDefaults()
                    .numColumns(1)
                    .extendedMargins(0, 0, 0, 0)
                    .spacing(2, 2)
                    .create()
    );

    buildHeader(parent);
    (new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR))
            .setLayoutData(GridDataBuilder.fillDefaults()
                    .align(GridData.FILL, GridData.CENTER)
                    .grab(true, false)
                    .create());

    final Composite content = new Composite(parent, SWT.NONE);
    content.setLayoutData(
            GridDataBuilder.fillDefaults()
                    .align(GridData.FILL, GridData.FILL)
                    .grab(true, true)
                    .create()
    );
    buildControls(content);
    buildMessageArea(parent);
    parent.pack(true);
  }

  /**
   * Two-column grid: the filter row spans both columns, the table sits in the left column and the
   * four buttons stack in the right one.
   */
  private void buildControls(final Composite parent) {
    parent.setLayout(PopupUtils.createGridLayout(2));

    final Composite filterComposite = new Composite(parent, SWT.NONE);
    filterComposite.setLayoutData(GridDataBuilder.swtDefaults()
            .span(2, 1)
            .create());
    filterComposite.setLayout(
            LayoutBuilder.swtDefaults()
                    .numColumns(2)
                    .create()
    );

    (new Label(filterComposite, SWT.NONE))
            .setText("Filter roles by: ");
    filterCombo = new Combo(filterComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
    // The item list depends on the server version, and its order must match the index switch in
    // getSelectedFilter.
    filterCombo.setItems(getFilterItems());
    // Selecting index 0 means a pre-2.6 server, whose only item is "Only Built-In Roles", maps to
    // the ALL filter, so built-ins are still requested.
    filterCombo.select(0);
    filterCombo.addSelectionListener(
            new RefreshSelectionListener(this)
    );

    final Composite bodyComposite = new Composite(parent, SWT.NONE);
    bodyComposite.setLayout(
            LayoutBuilder.swtDefaults().create()
    );
    // Spans four rows so the table stands beside all four stacked buttons.
    bodyComposite.setLayoutData(
            GridDataBuilder.swtDefaults()
                    .grab(true, true)
                    .align(GridData.FILL, GridData.FILL)
                    .span(1, 4)
                    .create()
    );
    buildTable(bodyComposite);

    addButton = new Button(parent, SWT.PUSH);
    addButton.setLayoutData(
            GridDataBuilder.swtDefaults()
                    .align(GridData.FILL, GridData.CENTER)
                    .create()
    );
    addButton.setText("Add...");
    // Adding roles is only offered on servers of version 2.6 or later.
    addButton.setEnabled(connection.isVersionAtLeast(2, 6, 0));
    addButton.addSelectionListener(
            new AddRoleListener(this)
    );

    editButton = new Button(parent, SWT.PUSH);
    editButton.setLayoutData(
            GridDataBuilder.swtDefaults()
                    .align(GridData.FILL, GridData.CENTER)
                    .create()
    );
    editButton.setText("Edit...");
    // Edit and Remove start disabled and are switched on later by updateButtons once rows are
    // selected.
    editButton.setEnabled(false);
    editButton.addSelectionListener(
            new EditRoleListener(this)
    );

    removeButton = new Button(parent, SWT.PUSH);
    removeButton.setLayoutData(
            GridDataBuilder.swtDefaults()
                    .align(GridData.FILL, SWT.TOP)
                    .create()
    );
    removeButton.setText("Remove");
    removeButton.setEnabled(false);
    removeButton.addSelectionListener(
            new RemoveRolesListener(this)
    );

    refreshButton = new Button(parent, SWT.PUSH);
    refreshButton.setLayoutData(
            GridDataBuilder.swtDefaults()
                    .align(GridData.FILL, SWT.TOP)
                    .create()
    );
    refreshButton.setText("Refresh");
    refreshButton.addSelectionListener(
            new RefreshRolesListener(this)
    );
  }

  /**
   * A TableColumnLayout with weight 1 makes the single "Roles" column take the full table width;
   * rows come from the roles list through an ArrayContentProvider.
   */
  private void buildTable(final Composite parent) {
    final Composite tableParent = new Composite(parent, SWT.NONE);
    tableParent.setLayoutData(
            GridDataBuilder.fillDefaults()
                    .align(GridData.FILL, GridData.FILL)
                    .grab(true, true)
                    .create()
    );

    // MULTI allows several rows to be selected, which removal and the button logic both handle.
    table = new Table(tableParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    table.setHeaderVisible(true);
    if (OperatingSystem.isWindows()) {
      table.setLinesVisible(false);
    } else {
      table.setLinesVisible(true);
    }
    final TableColumn column = new TableColumn(table, SWT.NONE);
    column.setText("Roles");

    final TableColumnLayout tableColumnLayout = new TableColumnLayout();
    tableColumnLayout.setColumnData(column, new ColumnWeightData(1));
    tableParent.setLayout(tableColumnLayout);

    tableViewer = new TableViewer(table);
    // Binds the viewer to the existing column; the returned object is not kept.
    new TableViewerColumn(tableViewer, column);
    tableViewer.setLabelProvider(new RoleLabelProvider(this));
    tableViewer.setContentProvider(new ArrayContentProvider());
    // Opening a row, for example by double-click, goes to the same edit path as the Edit button.
    tableViewer.addOpenListener(
            new EditRoleOpenListener(this)
    );

    tableViewer.addSelectionChangedListener(
            new RoleSelectionChangedListener(this)
    );
    table.addKeyListener(
            new DeleteKeyListener(this)
    );

    table.addFocusListener(
            new FocusActivationListener(this)
    );

    // The menu starts empty; RoleMenuListener fills it each time it is shown.
    final Menu tableMenu = new Menu(table);
    table.setMenu(tableMenu);
    tableMenu.addMenuListener(
            new RoleMenuListener(this, tableMenu)
    );
  }

  /**
   * The server and database labels stay blank until updateDatabase writes them.
   */
  protected void buildHeader(final Composite parent) {
    headerComposite = new Composite(parent, SWT.NONE);
    headerComposite.setLayoutData(
            GridDataBuilder.fillDefaults()
                    .align(GridData.FILL, GridData.FILL)
                    .span(1, 1)
                    .grab(true, false)
                    .create()
    );
    headerComposite.setLayout(
            LayoutBuilder.fillDefaults()
                    .numColumns(8)
                    .equalWidth(false)
                    .margins(2, 0)
                    .spacing(0, 0)
                    .extendedMargins(3, 3, 5, 0)
                    .create()
    );
    final Label serverIconLabel = new Label(headerComposite, SWT.NONE);
    serverIconLabel.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

    serverLabel = new Label(headerComposite, SWT.NONE);
    serverLabel.setLayoutData(
            GridDataBuilder.fillDefaults()
                    .align(SWT.FILL, SWT.CENTER)
                    .span(1, 1)
                    .grab(false, false)
                    .create());

    final Label databaseIconLabel = new Label(headerComposite, SWT.NONE);
    databaseIconLabel.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));

    databaseLabel = new Label(headerComposite, SWT.NONE);
    databaseLabel.setLayoutData(
            GridDataBuilder.fillDefaults()
                    .align(SWT.FILL, SWT.CENTER)
                    .span(1, 1)
                    .grab(false, false)
                    .create());
  }

  protected Composite buildMessageArea(final Composite parent) {
    messageComposite = new Composite(parent, SWT.BORDER);
    messageComposite.setLayoutData(
            GridDataBuilder.fillDefaults()
                    .align(SWT.FILL, SWT.FILL)
                    .span(1, 1)
                    .grab(true, false)
                    .create()
    );
    messageComposite.setLayout(
            LayoutBuilder.fillDefaults()
                    .numColumns(1)
                    .equalWidth(false)
                    .margins(5, 0)
                    .spacing(0, 0)
                    .extendedMargins(3, 3, 2, 2)
                    .create()
    );

    messageLabel = new Label(messageComposite, SWT.NONE);
    messageLabel.setLayoutData(
            GridDataBuilder.fillDefaults()
                    .align(GridData.FILL, GridData.FILL)
                    .span(1, 1)
                    .grab(true, false)
                    .create());
    return messageComposite;
  }

  /**
   * layout(true, true) reflows the header so the labels resize to their new texts.
   */
  public void updateDatabase(final String database) {
    this.database = database;
    serverLabel.setText(connection.getServerAddress().toShortString());
    databaseLabel.setText(database);
    headerComposite.layout(true, true);
  }

  @Override
  public void refresh() {
    // Passes null as the role to select, so a plain refresh asks for no particular row.
    reloadRoles(null);
  }

  public void reloadRoles(final Role selectRole) {
    final UserFilter filter = getSelectedFilter();
    // Only the user-defined filter skips built-in roles; the filter and the role to select are
    // handed on to RoleListCallback.
    boolean includeBuiltIn = !filter.equals(UserFilter.USER);
    roleStore.loadRoles(
            connection,
            database,
            includeBuiltIn,
            true,
            new RoleListCallback(this, filter, selectRole),
            (Consumer<Throwable>) error -> {
              // The error may arrive after the panel is closed, when no dialog can be parented on
              // it.
              if (isDisposed()) {
                return;
              }
              Dialogs.showErrorWithException(
                      getShell(),
                      "Roles",
                      "Could not read roles",
                      error
              );
            }
    );
  }

  /**
   * Ignores results that arrive after disposal; otherwise it replaces both the list and the viewer
   * input.
   */
  final void setRoles(final List roles) {
    if (isDisposed()) {
      return;
    }
    this.roles = roles;
    tableViewer.setInput(roles);
  }

  /**
   * Starts from an unnamed USER role in the current database; on OK the table is reloaded with the
   * dialog's role passed on for selection, and on cancel it is left untouched.
   */
  protected void addRole() {
    final RoleEditDialog dialog = new RoleEditDialog(getShell(), roleStore, RoleEditMode.ADD_NEW_2_6);
    dialog.setConnection(connection);
    final Role role = new Role("", database);
    role.setType(RoleType.USER);
    dialog.setRole(role);
    if (dialog.open() != Window.OK) {
      return;
    }
    reloadRoles(dialog.getRole());
  }

  /**
   * Acts only on exactly one selected row; zero or several rows do nothing.
   */
  final void editSelectedRole() {
    final IStructuredSelection selection =
            (IStructuredSelection) tableViewer.getSelection();
    if (selection.size() != 1) {
      return;
    }
    final Role role = (Role) selection.getFirstElement();
    RoleEditMode mode;
    // User-defined roles open editable and others read-only; a server below 2.6 overrides both to
    // VIEW_2_4, so a user role on a 2.4 server is only viewed.
    if (role.getType().equals(RoleType.USER)) {
      mode = RoleEditMode.EDIT_2_6;
    } else {
      mode = RoleEditMode.VIEW_2_6;
    }
    if (!connection.isVersionAtLeast(2, 6, 0)) {
      mode = RoleEditMode.VIEW_2_4;
    }
    final RoleEditDialog dialog = new RoleEditDialog(getShell(), roleStore, mode);
    dialog.setConnection(connection);
    dialog.setRole(role);
    if (dialog.open() == Window.OK) {
      // View-only dialogs change nothing, so only an OK from an edit mode triggers a reload.
      if (mode != RoleEditMode.VIEW_2_6
              && mode != RoleEditMode.VIEW_2_4) {
        reloadRoles(dialog.getRole());
      }
    }
  }

  protected void removeSelectedRoles() {
    final TableItem[] selection = table.getSelection();
    if (selection == null || selection.length == 0) {
      return;
    }

    // isSelectionRemovable fails as soon as any selected role is not user-defined, so a mixed
    // selection returns here without a message.
    if (!isSelectionRemovable()) {
      return;
    }

    if (selection.length == 1 && (selection[0].getData() instanceof Role)
            && ((Role)selection[0].getData()).getType().equals(RoleType.BUILTIN)) {
      Dialogs.openInformation(getShell(), "Remove Role", "Built-in roles cannot be removed.");
      return;
    }

    // Collects the selected rows that hold a Role and are not BUILTIN; rows with other data are
    // skipped.
    final List rolesToDelete = new ArrayList();
    for (final TableItem item : selection) {
      if (item.getData() instanceof Role) {
        final Role role = (Role) item.getData();
        if (!role.getType().equals(RoleType.BUILTIN)) {
          rolesToDelete.add(role);
        }
      }
    }

    if (rolesToDelete.size() == 0) {
      Dialogs.openInformation(getShell(), "Remove Role", "Built-in roles cannot be removed.");
      return;
    }

    // The question text counts the roles, for example three roles give "Remove 3 selected
    // user-defined roles?".
    if (!Dialogs.openQuestion(
            getShell(),
            "Remove Roles",
            rolesToDelete.size() == 1
                    ? "Remove selected user-defined role?"
                    : "Remove " + rolesToDelete.size() + " selected user-defined roles?"
    )) {
      return;
    }

    // Controls stay disabled while removal runs and are re-enabled by either the success callback
    // or handleRemoveFailure.
    setControlsEnabled(false);
    // The Display is captured on the UI thread so the executor callback can queue each runnable on
    // it with asyncExec.
    final Display display = getShell().getDisplay();
    roleStore.removeRoles(
            connection,
            rolesToDelete,
            (Consumer<List>) removedRoles -> {
              // Removing from the shared list and refreshing the viewer drops the deleted rows
              // without reloading from the server.
              for (final Role role : (List<Role>) removedRoles) {
                roles.remove(role);
              }
              setControlsEnabled(true);
              tableViewer.refresh(true, true);
            },
            (rolesNotRemoved, roleBeingRemoved, error) -> {
              handleRemoveFailure((List) rolesNotRemoved, (Role) roleBeingRemoved, (Throwable) error);
            },
            runnable -> {
              display.asyncExec(runnable);
            }
    );
  }

  /**
   * Enabling goes through updateButtons so each button follows the selection and server version
   * instead of all turning on.
   */
  protected void setControlsEnabled(final boolean enabled) {
    table.setEnabled(enabled);
    if (enabled) {
      updateButtons();
    } else {
      addButton.setEnabled(enabled);
      editButton.setEnabled(enabled);
      removeButton.setEnabled(enabled);
      refreshButton.setEnabled(enabled);
    }
  }

  private String[] getFilterItems() {
    if (connection.isVersionAtLeast(2, 6, 0)) {
      return new String[]{
              "Built-In and User-Defined Roles",
              "Only User-Defined Roles",
              "Only Built-In Roles"
      };
    }
    return new String[]{ "Only Built-In Roles" };
  }

  /**
   * Index -1, when nothing is selected, falls to the default and means ALL.
   */
  private UserFilter getSelectedFilter() {
    switch (filterCombo.getSelectionIndex()) {
      case 0:
        return UserFilter.ALL;
      case 1:
        return UserFilter.USER;
      case 2:
        return UserFilter.BUILTIN;
      default:
        return UserFilter.ALL;
    }
  }

  /**
   * Remove additionally needs a 2.6 server, so on older servers it stays disabled even for user
   * roles.
   */
  protected void updateButtons() {
    final boolean roleMgmt2_6 = connection.isVersionAtLeast(2, 6, 0);
    final TableItem[] selection = table.getSelection();
    refreshButton.setEnabled(true);
    addButton.setEnabled(roleMgmt2_6);
    if (selection == null || selection.length == 0) {
      editButton.setEnabled(false);
      removeButton.setEnabled(false);
    } else {
      // Several rows reset the label to "Edit..." and disable the button; a single non-role row
      // leaves the Edit button as it was.
      if (selection.length > 1) {
        editButton.setText(EDIT_LABEL);
        editButton.setEnabled(false);
      } else {
        if (selection[0].getData() instanceof Role) {
          editButton.setText(getEditLabel());
          editButton.setEnabled(true);
        }
      }
      removeButton.setEnabled(isSelectionRemovable() && roleMgmt2_6);
    }
  }

  /**
   * Rows without Role data are ignored, so a non-empty selection containing only such rows counts
   * as removable.
   */
  protected boolean isSelectionRemovable() {
    final TableItem[] selection = table.getSelection();
    if (selection == null || selection.length == 0) {
      return false;
    }
    for (final TableItem item : selection) {
      if ((item.getData() instanceof Role)
              && !((Role) item.getData()).getType().equals(RoleType.USER)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The empty string is the signal RoleMenuListener uses to show a disabled Edit item.
   */
  protected String getEditLabel() {
    final TableItem[] selection = table.getSelection();
    if (selection == null || selection.length != 1) {
      return "";
    }
    if (selection[0].getData() instanceof Role) {
      if (!((Role) selection[0].getData()).getType().equals(RoleType.USER)) {
        return VIEW_LABEL;
      } else {
        return EDIT_LABEL;
      }
    }
    return "";
  }

  private void handleRemoveFailure(final List rolesNotRemoved,
                                   final Role roleBeingRemoved,
                                   final Throwable error) {
    for (final Role role : (List<Role>) rolesNotRemoved) {
      roles.remove(role);
    }
    tableViewer.refresh(true, true);

    // When no role is reported, the message ends with "role " and no name.
    String roleName = "";
    if (roleBeingRemoved != null) {
      roleName = roleBeingRemoved.getName();
    }
    Dialogs.showErrorWithException(
            getShell(),
            "Remove Roles",
            "Failed to remove role " + roleName,
            error
    );
    // Re-enabling comes after the error dialog, which restores the buttons through updateButtons.
    setControlsEnabled(true);
  }
}

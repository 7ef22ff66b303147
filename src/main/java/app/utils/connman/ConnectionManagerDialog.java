/*
 * Shows saved connections and groups in a filterable tree and lets the user create, edit, rename,
 * delete, clone, recolor, drag and connect to them, closing with an open client or session as its
 * result. Subclasses supply the connection manager that carries out each change and the key under
 * which expanded groups are saved. The license must be set before the contents are built, because
 * createDialogArea and createContents call it without a null check; the connection list may come
 * before or after. Each selection, filter or connect event recomputes toolbar, menu and OK
 * enablement from a SelectionState. Non-commercial licenses gate actions behind a trial dialog and
 * post notices in the tree panel.
 */
package app.utils.connman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.notification.NotificationKind;
import t3.dataman.notification.Notifier;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.shelljson.EscapeTable;
import t3.utils.stats.Telemetry;
import t3.utils.ui.ColorMenus;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import app.utils.AppSupport;
import app.utils.ExternalLink;
import app.utils.NamedThread;
import app.utils.StudioFeature;
import app.utils.TextUtils;
import app.utils.TrialEvent;
import t3.utils.settings.AppSettings;

public abstract class ConnectionManagerDialog extends BaseDialog {
	/**
	 * Set by the worker thread in connectTo from the finished connect future and read through
	 * getConnection; stays null unless a connect produced a non-null client or session.
	 */
	protected Object connection = null;
	public static final String ADD_CONNECTION_ICON_PATH = "/t3/utils/fc/connman/toolbar/24x24/database_add.png";
	public static final String ADD_GROUP_ICON_PATH = "/t3/utils/fc/connman/toolbar/24x24/folder_add.png";
	public static final String EDIT_ICON_PATH = "/t3/utils/fc/connman/toolbar/24x24/page_white_edit.png";
	public static final String DELETE_ICON_PATH = "/t3/utils/fc/connman/toolbar/24x24/page_white_delete.png";
	public static final String COPY_ICON_PATH = "/t3/utils/fc/connman/toolbar/24x24/page_white_copy.png";
	public static final String IMPORT_ICON_PATH = "/t3/utils/fc/connman/toolbar/24x24/import_connections.png";
	public static final String EXPORT_ICON_PATH = "/t3/utils/fc/connman/toolbar/24x24/export_connections.png";
	public static final String MENU_EDIT_ICON_PATH = "/t3/utils/fc/connman/menu/16x16/page_white_edit.png";
	public static final String MENU_DELETE_ICON_PATH = "/t3/utils/fc/connman/menu/16x16/page_white_delete.png";
	public static final String MENU_COPY_ICON_PATH = "/t3/utils/fc/connman/menu/16x16/page_white_copy.png";
	public static final String MENU_CONNECT_ICON_PATH = "/t3/utils/fc/connman/menu/16x16/mini_connect.png";

	/**
	 * Created in createDialogArea and null before it, which is why setConnectionsAndSelect and the
	 * license listener check it.
	 */
	ConnectionTreePanel connectionTreePanel;

	private ToolItem newConnectionItem;

	private ToolItem newGroupItem;

	private ToolItem editItem;

	private ToolItem deleteItem;

	private ToolItem cloneItem;

	private ToolItem toUriItem;

	private ToolItem importItem;

	private ToolItem exportItem;


	/**
	 * Copy of the caller's list of ConnectionBase items; findConnectionById, hasGroupNamed and
	 * getGroups cast and scan it, so they need it set.
	 */
	protected List connections  = null;

	/**
	 * When false the import, export and To URI toolbar items are never created and the context
	 * menu leaves out its To URI and Export entries.
	 */
	protected final boolean showImportExport;

	/**
	 * Created only for non-commercial licenses and disposed by removeLicenseNotice once the trial
	 * dialog reports a boost.
	 */
	private Composite licenseNoticePanel;

	ConnectionRestrictions license;

	/**
	 * Refreshes the tree when the restrictions change; setLicense moves it from the old license to
	 * the new one so that only the current license holds it.
	 */
	private RestrictionsListener licenseListener;

	/**
	 * Maps a connection id to an already open client or session, or to null; see
	 * resolveConnection.
	 */
	private Function connectionProvider;

	public ConnectionManagerDialog(Shell parentShell, boolean showImportExport) {
		super(parentShell);
		this.showImportExport = showImportExport;

		// Built here so that setLicense can attach it before any widget exists; the null check
		// covers restriction changes that arrive before createDialogArea.
		licenseListener = restrictions -> {
			if ( connectionTreePanel != null ) {
				connectionTreePanel.refreshIfReady();
			}
		};
	}

	/**
	 * Recomputes enablement from a fresh SelectionState and returns early once the shell is gone,
	 * since progress and worker callbacks can fire after close. Example: one group selected gives
	 * singleSelected, anySelected and groupSelected all true, so Edit, Delete and Export are
	 * enabled while Clone, To URI and OK are disabled.
	 */
	void updateButtonStates( boolean fromBeginning ) {
		if ( SwtUtils.isNullOrDisposed(getShell()) ) {
			return;
		}

		SelectionState state = new SelectionState(this, fromBeginning);

		SwtUtils.setItemEnabled(newConnectionItem,true);
		// New Connection is always enabled here, but New Group depends on the license.
		SwtUtils.setItemEnabled(newGroupItem,license.canCreateGroup());

		SwtUtils.setItemEnabled(editItem, state.singleSelected);
		SwtUtils.setItemEnabled(deleteItem, state.anySelected);
		SwtUtils.setItemEnabled(cloneItem, state.singleSelected && !state.groupSelected);
		SwtUtils.setItemEnabled(exportItem, state.anySelected);
		SwtUtils.setItemEnabled(toUriItem, state.anySelected && !state.groupSelected);
		// OK is allowed only for a single plain connection because okPressed connects instead of
		// closing.
		getButton(IDialogConstants.OK_ID).setEnabled( state.singleSelected && !state.groupSelected);
	}

	/**
	 * Non-commercial licenses get the reached or exceeded notice; otherwise only the reached
	 * notice is dismissed.
	 */
	private void refreshTree(List connections) {
		connectionTreePanel.setConnections(connections);

		if ( license.isNonCommercial() ) {
			showLicenseNotice();
		}else {
			flagConnectionLimitReached();
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		// The superclass builds the dialog area and the button bar here, so the OK button that
		// updateButtonStates reads through getButton exists only after this call.
		Composite composite = (Composite) super.createContents(parent);

		final Tree tree = connectionTreePanel.getTree();
		if (connections!=null) {
			refreshTree(connections);
			// Restores expansion from the ids that close saved under the same state key.
			connectionTreePanel.restoreExpanded(connections,
					AppSettings.getInstance().getMetaSettings().getExpandedConnGroups(getStateKey()));
			// Selecting the first entry gives the buttons a real state and lets the tree take
			// focus below.
			if ( connections.size()>0) {
				connectionTreePanel.getTreeViewer().setSelection(new StructuredSelection(connections.get(0)));
			}
		}

		updateButtonStates(true);

		if ( tree.getSelectionCount()>0 ) {
			tree.setFocus();
		}

		return composite;
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite)super.createDialogArea(parent);
		// The 700 by 300 hint sets the preferred size of the area that holds the toolbar and the
		// tree.
		contents.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(700, 300).create());
		contents.setLayout(LayoutBuilder.fillDefaults().margins(0, 0).spacing(0, 0).create());

		Composite toolbarComposite = new Composite(contents, SWT.NONE);
		toolbarComposite.setLayout(LayoutBuilder.fillDefaults().margins(0, 0).extendedMargins(0, 1, 0, 0).numColumns(1).create());
		toolbarComposite.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, false).create());

		// SWT returns a toolbar here only on platforms whose shells have a native one; otherwise a
		// flat toolbar is placed in the composite above the tree.
		ToolBar toolBar = getShell().getToolBar();

		if ( toolBar==null ) {
			toolBar = new ToolBar(toolbarComposite,SWT.FLAT|SWT.RIGHT);
		}
		toolBar.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).span(1, 1).grab(false, false).create());

		newConnectionItem = new ToolItem(toolBar,SWT.PUSH);
		newConnectionItem.setText("&New Connection");
		newConnectionItem.setImage(ImageCache.getImage(ADD_CONNECTION_ICON_PATH));
		newConnectionItem.setData("@@_3T_COMPONENT_ID_@@", "NEW_CONNECTION_BUTTON");
		newConnectionItem.addSelectionListener(new NewConnectionListener(this));

		newGroupItem = new ToolItem(toolBar,SWT.PUSH);
		newGroupItem.setText("New Group");
		newGroupItem.setImage(ImageCache.getImage(ADD_GROUP_ICON_PATH));
		newGroupItem.setData("@@_3T_COMPONENT_ID_@@", "NEW_CONNECTION_GROUP_BUTTON");
		newGroupItem.addSelectionListener(new AddGroupListener(this));

		new ToolItem(toolBar,SWT.SEPARATOR);

		editItem = new ToolItem(toolBar,SWT.PUSH);
		editItem.setText("&Edit");
		editItem.setImage(ImageCache.getImage(EDIT_ICON_PATH));
		// Edit, Delete and Clone start disabled; createContents sets their real state once a
		// selection exists.
		SwtUtils.setItemEnabled(editItem, false);
		editItem.addSelectionListener(new EditToolbarListener(this));

		deleteItem = new ToolItem(toolBar,SWT.PUSH);
		deleteItem.setText("&Delete" );
		deleteItem.setImage(ImageCache.getImage(DELETE_ICON_PATH));
		SwtUtils.setItemEnabled(deleteItem, false);
		deleteItem.addSelectionListener(new DeleteToolbarListener(this));

		cloneItem = new ToolItem(toolBar,SWT.PUSH);
		cloneItem.setText("&Clone");
		cloneItem.setImage(ImageCache.getImage(COPY_ICON_PATH));
		SwtUtils.setItemEnabled(cloneItem, false);
		cloneItem.addSelectionListener(new CopyToolbarListener(this));

		new ToolItem(toolBar,SWT.SEPARATOR);

		// Import stays enabled whatever the selection, while Export and To URI follow the
		// selection in updateButtonStates.
		if ( showImportExport ) {
			importItem = new ToolItem(toolBar,SWT.PUSH);
			importItem.setText("&Import");
			importItem.setImage(ImageCache.getImage(IMPORT_ICON_PATH));
			SwtUtils.setItemEnabled(importItem,true);
			importItem.addSelectionListener(new ImportConnectionsListener(this));

			exportItem = new ToolItem(toolBar,SWT.PUSH);
			exportItem.setText("E&xport");
			exportItem.setImage(ImageCache.getImage(EXPORT_ICON_PATH));
			SwtUtils.setItemEnabled(exportItem,true);
			exportItem.addSelectionListener(new RefreshToolbarListener(this));

			toUriItem = new ToolItem(toolBar,SWT.PUSH);
			toUriItem.setText("To &URI");
			toUriItem.setImage(ImageCache.getImage(EXPORT_ICON_PATH));
			toUriItem.addSelectionListener(new PasteToolbarListener(this));
		}

		// Created after the toolbar so that it sits below it in the single-column layout and takes
		// all remaining space.
		connectionTreePanel = new ConnectionTreePanel(contents);
		connectionTreePanel.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).span(1, 1).grab(true, true).create());
		connectionTreePanel.getFilterBox().setToolTipText("Filter connections by name or by server.");

		// Fills the tree early; createContents sets the list again together with the license
		// notice and restored expansion.
		if ( connections!=null ) {
			connectionTreePanel.setConnections(connections);
		}

		final Tree tree = connectionTreePanel.getTree();

		connectionTreePanel.getFilterBox().addChangeListener( () -> { updateButtonStates(tree.getSelectionCount() >= 0); } );

		connectionTreePanel.setFilter(new LastChildPredicate(this));

		Color hightlightColor = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
		connectionTreePanel.setColorProvider(new HighlightColorProvider(this, hightlightColor));
		tree.addSelectionListener( new TreeSelectionListener(this, tree));

		tree.addMouseListener(new DoubleClickListener(this));
		tree.addKeyListener( new KeyActionListener(this) );

		TreeViewer treeViewer = connectionTreePanel.getTreeViewer();
		DragSourceListener dragSourceListener = createDragSourceListener();
		// Source and target share move-only operations and plain text transfer, so the drop side
		// accepts exactly what the drag side offers.
		int ops = DND.DROP_MOVE;
		Transfer[] transfers = new Transfer[]{TextTransfer.getInstance()};
		treeViewer.addDragSupport(ops, transfers, dragSourceListener);

		DropTargetListener dropTargetListener = createDropTargetListener();
		treeViewer.addDropSupport(ops,transfers,dropTargetListener);

		final Menu menu = new Menu(tree);
		tree.setMenu(menu);
		menu.addMenuListener(new MenuShownListener(this, menu));

		// The panel goes last in the column, below the tree, and holds a wrapping label.
		if ( license.isNonCommercial() ) {
			licenseNoticePanel = new Composite(contents, SWT.WRAP);
			licenseNoticePanel.setLayout(LayoutBuilder.fillDefaults().margins(5,5).create());
			licenseNoticePanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true,false).create());

			Label lb = new Label(licenseNoticePanel,SWT.WRAP);
			lb.setLayoutData(GridDataBuilder.fillDefaults().grab(true,false).align(SWT.BEGINNING,SWT.CENTER).create());
			lb.setText("If you require more than three connections for your non-commercial project, please get in touch with us and tell us more about your needs. We’ll be more than happy to sort you out with a custom non-commercial license.\n");
		}

		return contents;
	}

	/**
	 * Disposes every old item first so that repeated calls rebuild the menu rather than append a
	 * second copy, then reads the selection afresh.
	 */
	void buildContextMenu( Menu menu ) {
		MenuItem [] items = menu.getItems();
		for( MenuItem item : items ) {
			item.dispose();
		}

		SelectionState state = new SelectionState(this, true);

		MenuItem openMenuItem = new MenuItem(menu,SWT.PUSH);
		new MenuItem(menu,SWT.SEPARATOR);

		MenuItem editMenuItem = new MenuItem(menu,SWT.PUSH);
		MenuItem deleteMenuItem = new MenuItem(menu,SWT.PUSH);
		MenuItem cloneMenuItem = new MenuItem(menu,SWT.PUSH);

		openMenuItem.setText("&Connect");
		editMenuItem.setText("&Edit...");
		deleteMenuItem.setText("&Delete...    ");
		cloneMenuItem.setText("&Clone...");

		openMenuItem.setImage(ImageCache.getImage(MENU_CONNECT_ICON_PATH));
		editMenuItem.setImage(ImageCache.getImage(MENU_EDIT_ICON_PATH));
		deleteMenuItem.setImage(ImageCache.getImage(MENU_DELETE_ICON_PATH));
		cloneMenuItem.setImage(ImageCache.getImage(MENU_COPY_ICON_PATH));

		// Connect is the default item of the menu.
		menu.setDefaultItem(openMenuItem);

		openMenuItem.addSelectionListener(new OpenSelectedListener(this));
		editMenuItem.addSelectionListener(new EditSelectedListener(this));
		deleteMenuItem.addSelectionListener(new DeleteSelectedListener(this));
		cloneMenuItem.addSelectionListener(new CopySelectedListener(this));

		if ( showImportExport ) {
			new MenuItem(menu,SWT.SEPARATOR);

			ActionMenuItem toUri = new ActionMenuItem(menu,SWT.PUSH);
			ActionMenuItem exportMenuItem = new ActionMenuItem(menu,SWT.PUSH);

			toUri.setText("&To URI...");
			toUri.applyBlankImage();

			exportMenuItem.setText("&Export...");
			exportMenuItem.applyBlankImage();

			toUri.addSelectionListener(new PasteSelectedListener(this));
			exportMenuItem.addSelectionListener(new RefreshListener(this));
			// To URI here needs a single non-group selection, which is stricter than the toolbar
			// item's rule of any non-group selection.
			SwtUtils.setMenuItemEnabled(toUri,state.singleSelected && !state.groupSelected);
			SwtUtils.setMenuItemEnabled(exportMenuItem,state.anySelected);
		}

		// The color submenu is added only when something is selected; the color captured here is
		// compared with the chosen one, so picking the same color does no recolor and no refresh.
		ConnectionBase cb = getSelectedConnection();
		if (cb!=null) {
			final Color color = cb.getColorStore().getColor();
			new MenuItem(menu,SWT.SEPARATOR);
			SwtUtils.setMenuItemEnabled(ColorMenus.createColorMenu(menu,(Consumer<Color>) newColor -> {
				if (!Objects.equals(newColor, color)) {
					getConnectionManager().colorSubtree(cb, newColor);
					connectionTreePanel.refreshIfReady();
				}
			}, () -> cb.getColorStore().getColor()),state.singleSelected);
		}

		// Enablement is set after every item is built so that the rules sit together and match
		// updateButtonStates.
		SwtUtils.setMenuItemEnabled(cloneMenuItem,state.singleSelected && !state.groupSelected);
		SwtUtils.setMenuItemEnabled(deleteMenuItem,state.anySelected);
		SwtUtils.setMenuItemEnabled(editMenuItem,state.singleSelected);
		SwtUtils.setMenuItemEnabled(openMenuItem,state.singleSelected && !state.groupSelected);
	}

	/**
	 * Selects and reveals the given items, then recomputes the buttons for the new selection.
	 */
	public void refreshSelection(Collection selected) {
		connectionTreePanel.selectAndReveal(selected);
		updateButtonStates(true);
	}

	/**
	 * Subclasses can override this to supply the progress dialog that connectTo attaches to a new
	 * connect task.
	 */
	protected ProgressDialog createConnectTask() {
		return new ProgressDialog(getShell());
	}

	public void setConnectionsAndSelect(List conns, ConnectionBase cb) {
		// Stored even before the widgets exist, so createDialogArea and createContents can pick it
		// up; the copy keeps later changes to the caller's list out of the dialog.
		this.connections = new ArrayList<>(conns);

		if (connectionTreePanel==null) {
			return;
		}

		refreshTree(conns);

		if ( cb!=null ) {
			// An item is selected only when one is given; setConnections passes null and keeps
			// whatever selection the tree still has.
			connectionTreePanel.selectAndReveal(Arrays.asList(cb));
		}

		updateButtonStates(true);
	}

	public void setConnections(List conns) {
		setConnectionsAndSelect(conns, null);
	}


	public Object getConnection() {
		return connection;
	}

	public ConnectionRestrictions getLicense() {
		return license;
	}

	/**
	 * Detaches the listener from the previous license before attaching it to the new one, so a
	 * replaced license no longer triggers refreshes.
	 */
	public void setLicense(ConnectionRestrictions license) {
		if ( this.license!=null ) {
			this.license.removeListener(licenseListener);
		}

		this.license = license;

		if ( this.license!=null ) {
			license.addListener(licenseListener);
		}
	}

	public void setConnectionProvider(Function connectionProvider) {
		this.connectionProvider = connectionProvider;
	}


	/**
	 * Used by connectTo to lock New Connection during an attempt; a disposed shell makes it a
	 * no-op.
	 */
	void setNewConnectionEnabled( boolean enabled ) {
		if ( SwtUtils.isNullOrDisposed(getShell()) ) {
			return;
		}

		SwtUtils.setItemEnabled(newConnectionItem,enabled);
	}


	protected DragSourceListener createDragSourceListener() {
		return new GroupDragSource(this);
	}

	protected DropTargetListener createDropTargetListener() {
		TreeViewer treeViewer = connectionTreePanel.getTreeViewer();
		return new ConnectionDropAdapter(this,treeViewer);
	}

	/**
	 * Linear scan; because Objects.equals is used, a null id matches only a connection whose own
	 * id is null, and null comes back when nothing matches.
	 */
	protected ConnectionBase findConnectionById( UUID id ) {
		for( ConnectionBase conn : (List<ConnectionBase>)connections ) {
			if ( Objects.equals(id,conn.getId()) ) {
				return conn;
			}
		}
		return null;
	}

	/**
	 * Compares trimmed, lower-cased names among groups with the same parent only, so plain
	 * connections never collide with a group name. Example: an existing group " Prod " under the
	 * same parent matches the name "prod".
	 */
	protected boolean hasGroupNamed( UUID parentId, String name ) {
		if ( name==null ) {
			return false;
		}

		String groupName = name.trim().toLowerCase();
		for( ConnectionBase conn : (List<ConnectionBase>)connections ) {
			if ( conn.isGroup() && Objects.equals(parentId,conn.getParentId()) ) {
				if ( groupName.equals(conn.getName().trim().toLowerCase()) ) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns a new list that holds only the group entries of connections.
	 */
	protected List getGroups() {
		return ((List<ConnectionBase>) connections).stream().filter( conn -> conn.isGroup() ).collect(Collectors.toList());
	}

	/**
	 * The walk starts at the parent of conn, so a node is never its own descendant; A is an
	 * ancestor of C when C's parent is B and B's parent is A, while isDescendantOf(A, A) with A at
	 * the top returns false.
	 */
	protected boolean isDescendantOf( ConnectionBase conn, ConnectionBase ancestor) throws IllegalStateException {
		if ( ancestor==null ) {
			return false;
		}

		// Walk up the parent chain; a node that is its own parent would loop forever
		ConnectionBase group = conn;
		while ( group!=null ) {
			ConnectionBase parent = findConnectionById(group.getParentId());
			if ( parent==group ) {
				Logger.error("Connection is its own parent: " + group.getId() + " " + group.getParentId());
				throw new IllegalStateException("Connection is its own parent: " + group.getId() + " " + group.getParentId());
			}

			// Ids are compared rather than references, so an ancestor object not taken from
			// connections still matches.
			if ( parent!=null && Objects.equals(parent.getId(),ancestor.getId()) ) {
				return true;
			}
			group = parent;
		}

		return false;
	}

	/**
	 * The target group is the selected group itself, or the parent of a selected connection, or
	 * null when nothing is selected; the license check runs first and can end the action.
	 */
	protected void onNewConnection() {
		if ( isBlockedByLicense("new-connection") ) {
			return;
		} else {
			UUID groupId = null;

			ConnectionBase selected = getSelectedConnection();
			if( selected!=null ) {
				if ( selected.isGroup() ) {
					groupId = selected.getId();
				} else {
					groupId = selected.getParentId();
				}
			}

			getConnectionManager().newConnectionInGroup( groupId );
		}
	}

	/**
	 * The prompt names a single group, adds the description and type name for a single connection,
	 * or gives only the count for several; nothing is removed unless the user confirms.
	 */
	protected void deleteSelected() {
		final List list = getSelectedConnections();
		final String msg;
		if ( list.size()==1 ) {
			if ( ((ConnectionBase)list.get(0)).isGroup() ) {
				msg = String.format("You are about to permanently delete:%n[\"%s\"] %n%nAre you sure?",
						((ConnectionBase)list.get(0)).getName());
			} else {
				msg = String.format("You are about to permanently delete:%n[\"%s\" %s %s] %n%nAre you sure?",
						((ConnectionBase)list.get(0)).getName(), ((ConnectionBase)list.get(0)).describe(false), ((ConnectionBase)list.get(0)).getTypeName());
			}
		} else {
			msg = "You are about to permanently delete " + list.size() + " selected items.\n\nAre you sure?";
		}

		if ( MessageDialog.openConfirm(getShell(), "Delete Connection(s)?", msg)) {
			// The manager removes the selected items together with their descendants.
			getConnectionManager().removeWithDescendants(list);
		}
	}

	/**
	 * Needs exactly one selected item; the count is checked before the license so that the trial
	 * dialog never opens for a selection that would be ignored anyway.
	 */
	protected void cloneSelected() {
		List list = getSelectedConnections();
		if ( list.size()!=1) {
			return;
		} else {
			ConnectionBase cb = (ConnectionBase)list.get(0);
			if ( isBlockedByLicense("clone-connection") ) {
				return;
			} else {
				getConnectionManager().duplicateConnection(cb.getId());
			}
		}
	}

	protected void editSelected() {
		ConnectionBase conn = getSelectedConnection();
		// With nothing selected the buttons are recomputed, as Edit may still be enabled from an
		// older selection.
		if( conn==null ) {
			updateButtonStates(false);
			return;
		}

		// Groups are renamed in this dialog, while connections go through the per-connection
		// restriction and the manager's editor.
		if ( conn.isGroup() ) {
			renameGroup(conn);
			return;
		}

		if ( isBlockedForConnection("edit-connection",conn) ) {
			return;
		} else {
			// Only when the manager reports a change are the main window's tree and tab folders
			// redrawn.
			if( getConnectionManager().editConnection(conn.getId()) ) {
				AppWindow.getInstance().getConnectionTree().refreshViewer();
				AppWindow.getInstance().redrawTabFolders();
			}
		}
	}

	private void renameGroup(ConnectionBase conn) {
		// JFace treats any non-null validator result as invalid, so a blank name disables OK; the
		// empty string keeps the error text empty.
		IInputValidator validator = text -> text.trim().isEmpty() ? "" : null;

		InputDialog inputDialog = new RenameGroupDialog(this,getShell(), "Rename Connection Group","Please enter the new name of this connection group:","",validator,conn);

		if ( inputDialog.open()!=IDialogConstants.OK_ID ) {
			return;
		}

		String result = inputDialog.getValue();
		if ( TextUtils.isBlank(result) ) {
			return;
		}

		// The name is escaped before the duplicate check, so the check and the rename both see the
		// escaped form.
		result = EscapeTable.ESCAPER.escape(result.trim());

		if ( hasGroupNamed(conn.getParentId(),result) ) {
			MessageDialog.openInformation(getShell(), "Rename Connection Group", "A group by the name of '" + result + "' already exists at this level.");
			return;
		}

		getConnectionManager().renameConnection(conn,result);
		connectionTreePanel.refreshIfReady();
	}

	/**
	 * Applies the same single, non-group rule as the OK button, since a key or menu action can
	 * arrive with another selection.
	 */
	protected void connectSelected() {
		SelectionState state = new SelectionState(this, true);
		if( !state.singleSelected || state.groupSelected ) {
			return;
		}
		ConnectionBase cb = getSelectedConnection();
		if (cb!=null) {
			Telemetry.INSTANCE.logOpenedConnectionFromConnectionManagerList();
			connectTo(cb);
		}
	}

	/**
	 * Locks the buttons and New Connection for the attempt. A client or session from the provider
	 * is wrapped in an already completed future; otherwise the manager starts a connect task tied
	 * to a progress dialog.
	 */
	protected void connectTo(final ConnectionBase cb) {
		updateButtonStates(false);
		setNewConnectionEnabled(false);
		Future task = null;

		try {
			if ( isBlockedForConnection("connect-connection",cb) ) {
				return;
			} else {
				Object clientOrSession = resolveConnection(cb);
				if (clientOrSession!=null) {
					task = ConcurrentUtils.constantFuture(clientOrSession);
				} else {
					ProgressDialog progressDlg = createConnectTask();
					// Cancelling the progress dialog disconnects every task the manager has
					// running.
					progressDlg.setCancelCallback(() -> getConnectionManager().disconnectAll());
					progressDlg.setCompletionCallback(() -> {
						// The completion callback can run after the dialog closed, hence the
						// disposed-shell check before re-enabling.
						if ( !SwtUtils.isNullOrDisposed(getShell()) ) {
							updateButtonStates(true);
							setNewConnectionEnabled(true);
						}
					});
					progressDlg.setConnection(cb);
					task = getConnectionManager().startTask(cb,ConnectionType.CONNECT,progressDlg);
				}

			}

		} catch ( Exception e ) {
			Logger.error(e, "Unexpected Exception while attempting to connect." ) ;
		}

		if (task!=null) {
			final Future finalTask = task;
			// Waits on the future off the UI thread, so the dialog stays responsive while a
			// connect task runs.
			new NamedThread(() -> {
				try
				{
					connection = finalTask.get();

					// Widgets may only be touched on the UI thread, so the result is handed back
					// there: a non-null connection closes the dialog with OK, and a null one
					// unlocks the buttons.
					Display.getDefault().asyncExec(() -> {
						if ( connection!=null ) {
							setReturnCode(IDialogConstants.OK_ID);
							close();
						} else {
							updateButtonStates(true);
							setNewConnectionEnabled(true);
						}
					});
				} catch ( InterruptedException | ExecutionException e1 ) {
					Logger.error(e1);
				}
			}, "ConnectionManagerWindow::beginConnect.getConnection").start();
		} else {
			// Reached when no task was obtained, for example after an exception, so the locked
			// buttons are released at once.
			updateButtonStates(true);
			setNewConnectionEnabled(true);
		}
	}

	private Object resolveConnection(ConnectionBase conn) {
		// Lets the owner hand out an already open client or session for this connection

		Object clientOrSession = null;
		// Without a provider, or when it returns null, connectTo starts a new connect task
		// instead.
		if (connectionProvider !=null) {
			clientOrSession = connectionProvider.apply(conn.getId());
		}

		return clientOrSession;
	}

	@Override
	protected void okPressed() {
		// OK connects instead of closing; the dialog closes only from connectTo after a connection
		// succeeds.
		connectSelected();
	}

	/**
	 * Key under which close saves and createContents restores the expanded groups.
	 */
	protected abstract String getStateKey();

	@Override
	public boolean close() {
		// Read before super.close disposes the tree, which would leave no ids to save.
		Set visible = connectionTreePanel.getVisibleIds();
		AppSettings.getInstance().getMetaSettings().setExpandedConnGroups(getStateKey(),visible);
		return super.close();
	}

	@Override
	protected void cancelPressed() {
		Logger.debug("Cancel pressed. manager is connection: {0}", getConnectionManager().hasActiveTasks());
		// While a connect task runs, Cancel aborts it and keeps the dialog open; a second Cancel
		// closes it.
		if(getConnectionManager().hasActiveTasks()) {
			getConnectionManager().disconnectAll();
			updateButtonStates(true);
			setNewConnectionEnabled(true);
		} else {
			super.cancelPressed();
		}
	}

	protected void onSelectionChanged() { }

	protected void onConnectionSelected( ConnectionBase conn ) { }

	protected void onConnectionsChanged() { }

	protected abstract ConnectionManagerBase getConnectionManager();

	/**
	 * Blocked only for a non-commercial license whose trial dialog ends without a boost; other
	 * licenses are never blocked here.
	 */
	final boolean isBlockedByLicense( String action ) {
		if ( license.isNonCommercial() ) {
			return !showLicenseLimitDialog(action);
		} else {
			return false;
		}
	}

	/**
	 * Same rule as isBlockedByLicense, but asks the license about this one connection.
	 */
	private boolean isBlockedForConnection( String action, ConnectionBase connection ) {
		if ( license.isRestricted(connection) ) {
			return !showLicenseLimitDialog(action);
		} else {
			return false;
		}
	}

	/**
	 * Returns whether the trial dialog reported a boost. Without one the license notice is shown;
	 * with one the reached notice is dismissed and the notice panel removed. Each outcome is
	 * logged with the action name.
	 */
	final boolean showLicenseLimitDialog( String action ) {
		final TrialEvent event = AppSupport.showTrialDialog(getShell(),
				"You've Used Up Your Three Free Connections", "The non-commercial license gives you access to all " +
				"features of Datadesk Lite for free and allows you to keep three connections active in the Connection" +
				" Manager.\nIf you wish to work with unlimited connections, please upgrade to a commercial license. A" +
				" commercial edition can be had for less than the cost of a cup of good coffee per week.\n\nPlease " +
				"visit <a href=\"" + ExternalLink.PRODUCTS.getUrl() + "\">our licensing portal</a> to find out more." ,
				StudioFeature.MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS );

		if (!TrialEvent.wasBoosted(event)) {
			showLicenseNotice();
		} else {
			flagConnectionLimitReached();
			removeLicenseNotice();
		}

		Telemetry.INSTANCE.logNonCommercialRestrictionsOnConnectionsDialogShown(action, event.name());

		return TrialEvent.wasBoosted(event);
	}

	/**
	 * Only dismisses the reached notice from the tree panel's notifier.
	 */
	private void flagConnectionLimitReached() {
		connectionTreePanel.getHandler()
		                               .dismiss( NotificationKind.NON_COMMERCIAL_CONNECTION_COUNT_LIMIT_REACHED );
	}

	private void removeLicenseNotice() {
		if(!SwtUtils.isNullOrDisposed(licenseNoticePanel)) {
			Composite parent = licenseNoticePanel.getParent();
			licenseNoticePanel.dispose();
			// The parent is laid out again so that the tree takes the space the panel used.
			parent.layout(true, true);
		}
	}

	/**
	 * The "exceeded" and "reached" notices are never both shown: the other one is hidden before
	 * one is shown. The hasNotification check stops an already visible notice from being shown again.
	 */
	private void showLicenseNotice() {
		// The check is repeated here because showLicenseLimitDialog calls this without testing the
		// license.
		if (license.isNonCommercial()) {
			Notifier notifier = connectionTreePanel.getHandler();
			final String purchaseUrl = "https://vendor.example/buy/?utm_source=noncomm&utm_medium=connection-manager&utm_campaign=inapp";

			if (license.isLimitExceeded()) {
				if (!notifier.isPresent2(NotificationKind.NON_COMMERCIAL_CONNECTION_COUNT_LIMIT_EXCEEDED)) {
					notifier.dismiss(NotificationKind.NON_COMMERCIAL_CONNECTION_COUNT_LIMIT_REACHED);

					notifier.notifyWarning(NotificationKind.NON_COMMERCIAL_CONNECTION_COUNT_LIMIT_EXCEEDED, "Your non-commercial license entitles you to save up to three " +
							"connections. To work with unlimited connections please <a href=\"" + purchaseUrl + "\">upgrade to a commercial " +
							"license</a>.");


				}
			} else {
				if (!notifier.isPresent2(NotificationKind.NON_COMMERCIAL_CONNECTION_COUNT_LIMIT_REACHED) ) {
					notifier.dismiss(NotificationKind.NON_COMMERCIAL_CONNECTION_COUNT_LIMIT_EXCEEDED);
					notifier.notifyInfo(NotificationKind.NON_COMMERCIAL_CONNECTION_COUNT_LIMIT_REACHED, "You have now used up the three connections enabled by " +
							                                                                                      "the free non-commercial license. To work " +
							                                                                                      "with unlimited connections please <a href=\"" + purchaseUrl + "\">upgrade to a commercial " +
							                                                                                      "license</a>. \nA commercial edition can be had for less than the cost of a cup of good coffee per week.");
				}
			}
		}
	}

	/**
	 * Every selected element is cast to ConnectionBase, so a tree element of another type would
	 * throw a ClassCastException.
	 */
	final protected List getSelectedConnections() {
		IStructuredSelection selection = (IStructuredSelection)connectionTreePanel.getTreeViewer().getStructuredSelection();
		return (List) selection.toList().stream().map(e -> (ConnectionBase)e).collect(Collectors.toList());
	}

	final protected ConnectionBase getSelectedConnection() {
		IStructuredSelection selection = (IStructuredSelection)connectionTreePanel.getTreeViewer().getStructuredSelection();
		// Returns null for an empty selection and the first element when several are selected.
		return (ConnectionBase)selection.getFirstElement();
	}

	
}

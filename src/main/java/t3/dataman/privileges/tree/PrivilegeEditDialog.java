/*
 * Modal dialog that edits one privilege: its resource (database/collection, cluster or
 * anyResource) on one tab and its set of actions on the other. setPrivilege clones the given
 * privilege and keeps that clone's options list as assignedActions. After the widgets exist,
 * initContents fills the database combo, and loadRole copies the resource into the radios and
 * combos and builds the available list as every action for the connection minus the assigned ones.
 * Moving actions edits the two lists in place and refreshes both viewers, while the chosen
 * resource is written back only in okPressed. setConnection and setPrivilege must both run before
 * initContents, which reads both of them.
 */
package t3.dataman.privileges.tree;

import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.MongoConnection;
import app.utils.docsview.ActionTableViewer;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.roles.model.NamedAction;
import t3.utils.roles.model.Privilege;
import t3.utils.roles.model.Resource;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class PrivilegeEditDialog extends BaseDialog {
	/**
	 * Supplies the full list of actions for the connection in refreshAvailableActions.
	 */
	RoleProvider roleProvider;
	/**
	 * Set through setConnection; it supplies the database and collection names and is passed on to
	 * the role provider.
	 */
	MongoConnection connManager;
	
	protected TabFolder tabFolder;
	protected TabItem resourceTab;
	protected TabItem actionsTab;
	
	/**
	 * The working clone made by setPrivilege, never the caller's object.
	 */
	protected Privilege privilege;
	
	/**
	 * Exactly one of these three radios should be on; databaseButton also decides whether
	 * databaseComposite is enabled.
	 */
	Button anyResourceButton;
	Button databaseButton;
	Button clusterButton;
	/**
	 * Holds the database and collection combos and is enabled only while databaseButton is
	 * selected.
	 */
	Composite databaseComposite;
	Combo collectionCombo;
	Combo databaseCombo;
	
	/**
	 * availableViewer shows availableActions in the left table and assignedViewer shows
	 * assignedActions in the right table; both sort their rows by label.
	 */
	TableViewer availableViewer;
	TableViewer assignedViewer;
	
	/**
	 * Raw lists hold NamedAction elements; availableActions is rebuilt on each load, while
	 * assignedActions is the privilege copy's own options list.
	 */
	List availableActions;
	List assignedActions;

	/**
	 * Blocks on open and is application-modal, resizable and closable; the connection and the
	 * privilege are supplied later through setters.
	 */
	protected PrivilegeEditDialog(Shell shell, RoleProvider provider) {
		super(shell);
		roleProvider = provider;
		setBlockOnOpen(true);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
	}
	/**
	 * Must be called before initContents, which reads database names from this connection.
	 */
	public void setConnection(MongoConnection cnInfo) {
		connManager = cnInfo;
	}
	
	/**
	 * Works on a clone, so moving actions or changing the resource leaves the caller's privilege
	 * untouched until getPrivilege is read after OK.
	 */
	public void setPrivilege(Privilege d) {
		try {
			privilege = (Privilege)d.clone();
		} catch (CloneNotSupportedException e) {
		}
		// The dialog edits this list in place, so the cloned privilege's options change as actions are
		// moved between the lists.
		assignedActions = privilege.getOptions();
	}
	/**
	 * Needs the widgets to exist, so it runs from initContents and not from setPrivilege. The database
	 * combo must be filled first so setText can match an entry.
	 */
	private void loadRole() {
		Resource res = privilege.getResource();
		
		// anyResource is tested before cluster, and any other resource is treated as a
		// database/collection pair.
		if (res.isAnyResource()) {
			anyResourceButton.setSelection(true);
		} else if (res.isCluster()) {
			clusterButton.setSelection(true);
		} else {
			databaseButton.setSelection(true);
			
			String database = privilege.getResource().getDatabase();
			String collection = privilege.getResource().getCollection();
			
			databaseCombo.setText(database);
			// loadCollections starts with removeAll on the collection combo, so the collection
			// text is set only after the combo has been refilled.
			loadCollections(database);
			collectionCombo.setText(collection);
		}
		// Matches enablement to the radio chosen above, so for cluster or anyResource the database
		// fields stay disabled.
		setEnabledRecursive(databaseComposite, databaseButton.getSelection());
		
		// The viewer shows the privilege's own options list, so later add and remove calls on
		// assignedActions appear after a refresh.
		assignedViewer.setInput(assignedActions);
		assignedViewer.refresh(true);
	
		// Must come after assignedActions is in place, because the available list is computed by
		// subtracting it.
		refreshAvailableActions();
	}
	/**
	 * Only called on OK, so switching radios while the dialog is open never changes the privilege until
	 * it is confirmed.
	 */
	private void applyResourceSelection() {
		if (anyResourceButton.getSelection()) {
			privilege.setResource(Resource.anyResourceOf());
		} else if (clusterButton.getSelection()) {
			privilege.setResource(Resource.clusterResource());
		} else {
			// Database/collection is the fallback when neither of the other radios is on, and it
			// takes whatever text each combo currently shows.
			privilege.setResource(Resource.of(databaseCombo.getText(), collectionCombo.getText()));
		}
	}
	
	
	/**
	 * Returns the working clone: after OK its resource matches the radios, and its options hold
	 * every action move made while the dialog was open.
	 */
	public Privilege getPrivilege() {
		return privilege;
	}
	@Override
	protected void initContents() {
		databaseCombo.removeAll();
		// A blank first item lets the database combo show no database, in the same way
		// loadCollections puts a blank entry first in the collection combo.
		databaseCombo.add("");
		for(String db:(List<String>) connManager.getDatabaseNames()) {
			databaseCombo.add(db);
		}
		loadRole();
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		// Asks the layout for at least 500 by 400 and lets the area grow with the shell.
		composite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).minSize(500, 400).create());
		composite.setLayout(LayoutBuilder.swtDefaults().extendedMargins(10, 10, 10, 10).numColumns(2).create());
		
		tabFolder = new TabFolder(composite, SWT.NULL);
		tabFolder.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).span(2, 1).grab(true, true).create());
		
		resourceTab = new TabItem(tabFolder, SWT.NULL);
		resourceTab.setText("Resource");
		// Each create method builds its own composite and binds it with setControl, so its TabItem
		// must already exist when the method runs.
		createResourceTab();
		
		actionsTab = new TabItem(tabFolder, SWT.NULL);
		actionsTab.setText("Actions");
		createActionsTab();
			
		composite.pack(true);
		return composite;
	}
	private void createResourceTab() {
		final Composite composite = new Composite(tabFolder, SWT.NULL);
		resourceTab.setControl(composite);
		
		composite.setLayout(LayoutBuilder.swtDefaults().extendedMargins(10, 10, 10, 10).numColumns(2).create());

		databaseButton = new Button(composite, SWT.RADIO);
		databaseButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
		databaseButton.setText("Resource: Database/Collection");	
		
		// The 25-pixel left margin sets the combos in under the database radio.
		databaseComposite = new Composite(composite, SWT.NULL);
		databaseComposite.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).grab(true, false).create());
		databaseComposite.setLayout(LayoutBuilder.swtDefaults().numColumns(2).extendedMargins(25, 0, 0, 0).create());
		
		Label label = new Label(databaseComposite, SWT.NULL);
		label.setText("Database:");
		databaseCombo = new Combo(databaseComposite, SWT.DROP_DOWN);
		databaseCombo.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
		// Picking a database refills the collection combo; collectionCombo itself has no listener.
		databaseCombo.addSelectionListener(new DatabaseComboListener(this));
		
		label = new Label(databaseComposite, SWT.NULL);
		label.setText("Collection:");
		collectionCombo = new Combo(databaseComposite, SWT.DROP_DOWN);
		collectionCombo.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());

		Composite toolBarComposite = new Composite(composite, SWT.NULL);
		toolBarComposite.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
		toolBarComposite.setLayout(PopupUtils.createGridLayout(2));
		clusterButton = new Button(toolBarComposite, SWT.RADIO);
		clusterButton.setText("Resource: Cluster");
		SwtUtils.createToolBar(toolBarComposite, "Use the \"Cluster\" resource for actions that affect the state of the system Rather than act on specific set of databases or collections. Examples of such actions are shutdown, replSetReconfig, and addShard.", 400);

		toolBarComposite = new Composite(composite, SWT.NULL);
		toolBarComposite.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
		toolBarComposite.setLayout(PopupUtils.createGridLayout(2));
		anyResourceButton = new Button(toolBarComposite, SWT.RADIO);
		anyResourceButton.setText("Resource: Any Resource (anyResource)");
		SwtUtils.createToolBar(toolBarComposite, "The internal resource \"anyResource\" gives access to every resource in the system and is intended for internal use. Do not use this resource, other than in exceptional circumstances.", 400);
		
		// databaseButton sits in one composite and the other two radios each sit in their own
		// toolbar composite, so SWT does not group them; this shared listener clears the other
		// radios itself.
		ResourceButtonListener resourceButtonListener = new ResourceButtonListener(this);
		databaseButton.addSelectionListener(resourceButtonListener);
		clusterButton.addSelectionListener(resourceButtonListener);
		anyResourceButton.addSelectionListener(resourceButtonListener);
		
	}
	/**
	 * Called from loadRole and from DatabaseComboListener; it clears the combo, adds a blank first
	 * entry, then adds the collection names, and a null list leaves only the blank entry.
	 */
	final void loadCollections(String database) {
		collectionCombo.removeAll();
		collectionCombo.add("");
		
		List<String> collections = connManager.getCollectionNames(database, true, null);
		
		if (null != collections) {
			for(String collection:collections) collectionCombo.add(collection);
		}
	}
	private void createActionsTab() {
		final Composite composite = new Composite(tabFolder, SWT.NULL);
		actionsTab.setControl(composite);
		composite.setLayout(LayoutBuilder.swtDefaults().extendedMargins(10, 10, 10, 10).numColumns(3).create());
		
		// These three labels fill the top row of the three-column grid: a caption over each table
		// and an empty cell over the buttons.
		Label msg = new Label(composite, SWT.NULL);
		msg.setText("Available Actions:");
		
		msg = new Label(composite, SWT.NULL);
		
		msg = new Label(composite, SWT.NULL);
		msg.setText("Assigned Actions:");
		
		availableViewer = createActionViewer(composite);
		// Opening a row in the available list calls unassignActions, which moves the selected
		// actions to the assigned list.
		availableViewer.addOpenListener(new UnassignOpenListener(this));
		
		Composite buttonComposite = new Composite(composite, SWT.NULL);
		buttonComposite.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.CENTER, SWT.CENTER).create());
		buttonComposite.setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());
		Button button = new Button(buttonComposite, SWT.PUSH);
		button.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
		button.setText(">");
		// The '>' button calls unassignActions through RemoveActionListener, moving the selected
		// available actions into the right-hand assigned list.
		button.addSelectionListener(new RemoveActionListener(this));
		
		button = new Button(buttonComposite, SWT.PUSH);
		button.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
		// The padded text makes this button the widest in the column, and align FILL stretches '>'
		// to the same width.
		button.setText("   <   ");
		// The '<' button calls assignActions, moving the selected assigned actions back to the
		// left.
		button.addSelectionListener(new AddActionListener(this));
		
		assignedViewer = createActionViewer(composite);
		// Opening a row in the assigned list calls assignActions, which moves the selected actions
		// back to the available list.
		assignedViewer.addOpenListener(new AssignOpenListener(this));
		
		Label line = new Label(composite, SWT.SEPARATOR|SWT.HORIZONTAL);
		line.setLayoutData(GridDataBuilder.swtDefaults().span(3, 1).create());
		
		Text detailText = new Text(composite, SWT.V_SCROLL|SWT.BORDER|SWT.READ_ONLY|SWT.WRAP);
		// The height hint is three lines of this Text's line height, passed through
		// SwtUtils.unscaleY before being multiplied.
		detailText.setLayoutData(GridDataBuilder.swtDefaults().span(3, 1).hint(0, SwtUtils.unscaleY(detailText.getLineHeight())*3).create());
		// One handler serves both viewers and receives detailText, so a selection in either list
		// writes to the same detail area.
		SelectionHandler selectionHandler = new SelectionHandler(this, detailText);
			
		availableViewer.addSelectionChangedListener(selectionHandler);
		assignedViewer.addSelectionChangedListener(selectionHandler);
	}

	// moves the actions selected in the assigned list back to the available list
	final void assignActions() {
		IStructuredSelection sel = (IStructuredSelection)assignedViewer.getSelection();
		
		// An empty selection returns early, so nothing is refreshed.
		if (sel.size() == 0) return;
		

		@SuppressWarnings("unchecked")
		List<NamedAction> l = sel.toList();
		for(NamedAction d:l) {
			// availableActions is set only by refreshAvailableActions, so this relies on loadRole
			// having run; actions already in the available list are skipped, which keeps
			// duplicates out, and each moved action leaves assignedActions at the same step.
			if (!availableActions.contains(d)) {
				availableActions.add(d);
				assignedActions.remove(d);
			}
		}
		// Only the target list recomputes its labels (refresh(true)); the source just drops rows,
		// which mirrors unassignActions with the two roles swapped.
		assignedViewer.refresh(false);
		availableViewer.refresh(true);
	}
	// moves the actions selected in the available list to the assigned list
	final void unassignActions() {
		IStructuredSelection sel = (IStructuredSelection)availableViewer.getSelection();
		if (sel.size() == 0) return;
		
		@SuppressWarnings("unchecked")
		List<NamedAction> l = sel.toList();

		for(NamedAction d:l) {
			// Mirror of assignActions: each action is added to the assigned list and then removed
			// from the available one, and actions already assigned are skipped.
			if (!assignedActions.contains(d)) {
				assignedActions.add(d);
				availableActions.remove(d);
			}
		}
		assignedViewer.refresh(true);
		availableViewer.refresh(false);
	}

	
	protected TableViewer createActionViewer(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		
		// SWT.MULTI lets several actions be selected and moved in one step.
		final Table actionTable = new Table(composite, SWT.BORDER|SWT.MULTI|SWT.V_SCROLL|SWT.FULL_SELECTION);
		actionTable.setHeaderVisible(false);
		actionTable.setLinesVisible(false);
		TableColumn column = new TableColumn(actionTable, SWT.NULL);

		TableColumnLayout layout = new TableColumnLayout();
		// A weight of 1 on the only column gives it the whole width of the table.
		layout.setColumnData(column, new ColumnWeightData(1));
		composite.setLayout(layout);
		
		final TableViewer viewer = new ActionTableViewer(actionTable);
		new TableViewerColumn(viewer, column);		
		
		viewer.setLabelProvider(new ActionLabelProvider(this));
		// A plain ViewerComparator sorts rows by their label text, so both tables appear in
		// alphabetical order whatever the order of the list.
		viewer.setComparator(new ViewerComparator());
		// ArrayContentProvider reads the List passed to setInput on each refresh, so editing that
		// list and then refreshing is enough to update the table.
		viewer.setContentProvider(new ArrayContentProvider());
		
		return viewer;
	}
	// available actions are all actions offered for the connection minus the assigned ones
	private void refreshAvailableActions() {
		// The list returned by the provider is itself trimmed below and then kept as
		// availableActions.
		List<NamedAction> l = roleProvider.getAvailableActions(connManager);
		
		// removeAll depends on NamedAction.equals: for example, if the provider returns find,
		// insert and update and the privilege holds find, the available list becomes insert and
		// update.
		l.removeAll(assignedActions);

		availableActions = l;
		availableViewer.setInput(availableActions);
		availableViewer.refresh(true);
	}
	

	@Override
	protected void okPressed() {
		// The resource is written before super.okPressed closes the dialog, so getPrivilege sees the
		// final choice.
		applyResourceSelection();
		super.okPressed();
	}
}

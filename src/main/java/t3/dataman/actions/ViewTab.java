/*
 * Read-only results tab for a database view. It reuses the query results panel but switches every
 * document-editing option off, both in the menu features and in the context menu, and leaves the
 * editing hooks as no-ops. It puts an edit-view button at the front of the toolbar and adds a
 * bottom bar with refresh and view-document buttons, each wired to its own listener. The tab
 * colour comes from the connection settings under the "$Views" group.
 */
package t3.dataman.actions;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.connman.MongoConnection;
import app.utils.connman.ViewDefinition;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentScope;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.aj.query.BaseQuery;
import t3.utils.ui.ConnectedTab;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ad.tabfolder.ClosableTab;

public class ViewTab extends QueryResultsPanel implements ConnectedTab {


	/**
	 * The view this tab shows; the edit-view listener passes it to the aggregation editor.
	 */
	ViewDefinition viewDefinition;

	/**
	 * The view's name becomes the label passed to the base panel.
	 */
	public ViewTab(Composite parent, AppWindow window, MongoConnection connection, ClosableTab item, String connectionMode, ViewDefinition viewDef) {
		super(parent, window, connection, item, connectionMode, viewDef.name);
		viewDefinition = viewDef;
		// The base constructor has already stored the dock item, so the view icon can be set here.
		dockItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/view_tz.png"));
	}

	/**
	 * Overridden to do nothing for view tabs.
	 */
	@Override
	protected void selectViewTypeTab(BaseQuery query) {
	}

	public ViewDefinition getViewDefinition() {
		return viewDefinition;
	}

	/**
	 * Takes the base features and switches the editing options off, so callers such as the
	 * view-document listener see a read-only set.
	 */
	@Override
	public DocsViewFeatures getMenuFeatures() {
		DocsViewFeatures features = super.getMenuFeatures();
		disableDocsViewOptions(features);
		return features;
	}

	/**
	 * Options are switched off before the base menu is built, so the menu never offers edits even
	 * if the passed features allowed them.
	 */
	@Override
	protected void buildContextMenu(Menu menu, DocsViewFeatures features) {
		disableDocsViewOptions(features);
		super.buildContextMenu(menu, features);
	}

	/**
	 * Turns off every edit, add, delete, paste, update and import option. View options such as
	 * JSON viewing are left as the base set them.
	 */
	private void disableDocsViewOptions(DocsViewFeatures features) {
		features.setEditValue(false);
		features.setAddNewValue(false);
		features.setRemoveField(false);
		features.setRemoveElement(false);
		features.setRenameKey(false);
		features.setAddElement(false);
		features.setAddKey(false);
		features.setAddColumn(false);
		features.setAddDoc(false);
		features.setDeleteDoc(false);
		features.setRemoveMultiple(false);
		features.setEditJson(false);
		features.setPasteDocument(false);
		features.setUpdateRemoveDialog(false);
		features.setImport(false);
	}

	@Override
	protected void createBottomBar() {
		// Four grid columns hold two separator-and-toolbar pairs: refresh first, then view
		// document.
		rightBar.setLayout(PopupUtils.createGridLayout(4));

		// =========================================

		Label vsep1 = new Label(rightBar, SWT.VERTICAL | SWT.SEPARATOR);
		vsep1.setLayoutData(GridDataBuilder.fillDefaults().hint(8, 16).align(4, SWT.CENTER).grab(false, false).create());

		ToolBar toolBar1 = new ToolBar(rightBar, SWT.FLAT);
		toolBar1.setLayoutData(GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(false, false).create());

		// The refresh button, which reruns the view through ViewRefreshListener.
		ToolItem sqlErrors = new ToolItem(toolBar1, SWT.PUSH);
		sqlErrors.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
		sqlErrors.setToolTipText("Refresh");
		sqlErrors.addSelectionListener(new ViewRefreshListener(this));

		// =========================================

		Label vsep2 = new Label(rightBar, SWT.VERTICAL | SWT.SEPARATOR);
		vsep2.setLayoutData(GridDataBuilder.fillDefaults().hint(8, 16).align(4, SWT.CENTER).grab(false, false).create());
		ToolBar viewDocumentTabBar = new ToolBar(rightBar, SWT.FLAT);
		viewDocumentTabBar.setLayoutData(GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(false, false).create());
		ToolItem viewDocumentTab = new ToolItem(viewDocumentTabBar, SWT.PUSH);
		viewDocumentTab.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
		// The F3 in the tooltip is label text only; no key binding is set here.
		viewDocumentTab.setToolTipText("View Document (F3)");
		viewDocumentTab.addSelectionListener(new ViewDocumentListener(this));
	}

	@Override
	protected void createToolBar(Composite parent) {
		// The parent must use a GridLayout. Its column count goes up by one after the base toolbar
		// is built, and the edit-view item is inserted at index 0 so it comes first.
		super.createToolBar(parent);
		((GridLayout) parent.getLayout()).numColumns += 1;
		ToolItem editView = new ToolItem(getToolBar(), SWT.PUSH, 0);
		editView.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/edit_view_tz.png"));
		editView.setToolTipText("Edit view");
		editView.addSelectionListener(new EditViewListener(this));
	}

	@Override
	public void onActivate() {
		// Ancestors are notified before the window is configured for documents; the view-document
		// listener calls this before opening JSON.
		notifyAncestors();
		appWindow.configureForDocument(getShell());
	}

	@Override
	public Color getColor() {
		// No colour without a connection; otherwise the colour stored for this database, the
		// "$Views" group and this tab's label.
		if (getConnection() == null) {
			return null;
		}
		return getConnection().getSettings().getColor(getDatabase(), "$Views", getLabel());
	}

	/**
	 * These editing callbacks and actions do nothing, matching the options switched off in the
	 * feature set.
	 */
	@Override
	public void onFieldUpdated(DocumentNode node, List path, int parentPathLength, String name, FieldType fromType, Object fromValue, DocumentScope ui) {
	}

	@Override
	public void onFieldRenamed(DocumentNode node, String newName) {
	}

	@Override
	public void onFieldTypeChanged(DocumentNode node, FieldType fromType, Object fromValue) {
	}

	@Override
	public void collapseAll() {
	}

	@Override
	public void deleteCurrentDocument() {
	}

	@Override
	public void addFieldOrElement() {
	}

	@Override
	public void renameSelectedField() {
	}

	@Override
	public void deleteNode() {
	}

	@Override
	public void dropSelectedIndexes() {
	}

	@Override
	public void pasteCopiedDocuments() {
	}

	@Override
	public void editNodeValue() {
	}

	@Override
	public void editJson() {
	}

	@Override
	public void addColumnValue() {
	}

	@Override
	public void redoEdit() {
	}

	@Override
	public void addTableColumn() {
	}

	@Override
	public void openUpdateDialog(boolean editable) {
	}

	@Override
	public void openRemoveDialog(boolean sortable) {
	}

	@Override
	protected boolean usesShellSyntax() {
		// Unconditionally true, so every view tab is treated as using shell syntax.
		return true;
	}
}

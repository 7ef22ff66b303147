/*
 * Hosts three views of the same documents, a tree, a table and a JSON pane, stacked in one
 * StackLayout so one is shown at a time, and routes document updates and selection queries to
 * them. buildViews, reached through init or initWithExport, creates the panes and picks the first
 * one shown, and the other methods dereference the panes, so it must run first. Tree and table are
 * updated on each document change, while the JSON pane is refreshed only while it is on top or
 * when showJsonView raises it. Selection and action queries go to whichever pane the is*Visible
 * checks report.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.pmw.tinylog.Logger;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.document.ArrayDocument;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.export.OutputFormat;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.DocsSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class DocsViewComposite extends Composite {
    protected ValueAdapter settings;
    protected EditorFactory sourceProvider;
    protected DocsViewListener listener;
    protected Composite contentPane = null;
    /**
     * topControl of this layout decides which pane is visible; the is*Visible checks compare
     * against it.
     */
    protected StackLayout stackLayout = null;

    protected DocsTreeView treeView;
    protected TablePane tableView;
    protected JsonPane jsonView;

    protected FocusListener focusListener = null;

    /**
     * The group last passed to setDocuments; null until then, and replaceDocument edits it in
     * place.
     */
    protected DocumentGroup documents = null;

    public DocsViewComposite(Composite parent, DocsViewListener listener, ValueAdapter settings,
            EditorFactory sourceProvider) {
        super(parent, SWT.NONE);
        this.listener = listener;
        this.settings = settings;
        this.sourceProvider = sourceProvider;
    }

    /**
     * Children are created in tree, table, JSON order inside contentPane; the StackLayout shows
     * only topControl, so the other panes exist but stay hidden.
     */
    public void buildViews(boolean disableHtmlUrls, DocsSettings initialView) {
        final Layout layout = LayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).margins(0, 0)
                .spacing(0, 0).extendedMargins(0, 0, 0, 0).create();
        this.setLayout(layout);

        this.contentPane = new Composite(this, SWT.NONE);
        this.contentPane.setLayoutData(
                GridDataBuilder.fillDefaults().align(4, 4).span(1, 1).grab(true, true).create());

        this.stackLayout = new StackLayout();
        this.contentPane.setLayout(this.stackLayout);

        this.treeView = this.createTreeView(this.contentPane, disableHtmlUrls);
        this.tableView = this.createTableView(this.contentPane, disableHtmlUrls);
        this.jsonView = this.createJsonView(this.contentPane);

        this.treeView.getTree()
                .setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RESULTS_TREE_VIEW_TREE");
        this.jsonView.getEditor().getViewer().getTextWidget()
                .setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RESULTS_JSON_VIEW_EDITOR");

        // Any setting other than TABLE_VIEW or JSON_VIEW, TREE_VIEW included, starts on the tree.
        switch (initialView) {
        case TABLE_VIEW: {
            this.stackLayout.topControl = this.tableView;
            break;
        }
        case JSON_VIEW: {
            this.stackLayout.topControl = this.jsonView;
            break;
        }
        default:
            this.stackLayout.topControl = this.treeView;
        }
    }

    /**
     * For example snippet true refreshes the tree in snippet mode and sets the table's default
     * option to false, while format goes straight to the JSON pane.
     */
    public void initWithExport(boolean disableHtmlUrls, DocsSettings initialView, boolean snippet, OutputFormat format) {
        this.buildViews(disableHtmlUrls, initialView);
        this.treeView.refreshContent(snippet);
        this.tableView.setDefaultOption(!snippet);
        this.jsonView.setFormat(format);
        Logger.debug("init with " + format);
    }

    public void init(boolean disableHtmlUrls) {
        this.buildViews(disableHtmlUrls, DocsSettings.TREE_VIEW);
    }

    public void init() {
        this.init(false);
    }

    /**
     * buildViews also stores the returned pane in the field, so an override only needs to return
     * it.
     */
    protected DocsTreeView createTreeView(Composite parent, boolean disableHtmlUrls) {
        this.treeView = new DocsTreeView(parent, this.listener, this.settings, this.sourceProvider,
                disableHtmlUrls);
        return this.treeView;
    }

    protected TablePane createTableView(Composite parent, boolean disableHtmlUrls) {
        this.tableView = new TablePane(parent, this.listener, this.settings, this.sourceProvider,
                disableHtmlUrls);
        return this.tableView;
    }

    protected JsonPane createJsonView(Composite parent) {
        final JsonPane result = new JsonPane(parent, SWT.NONE, this.listener, this.settings);
        return result;
    }

    public DocsViewListener getListener() {
        return this.listener;
    }

    public void setListener(DocsViewListener listener) {
        this.listener = listener;
    }

    public DocumentGroup getDocuments() {
        return this.documents;
    }

    /**
     * Needs buildViews to have run, since all three panes receive the listener.
     */
    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
        this.treeView.addTreeFocusListener(this.focusListener);
        this.tableView.setFocusListener(this.focusListener);
        this.jsonView.addTextFocusListener(this.focusListener);
    }

    /**
     * The table shows a lone ArrayDocument by its elements when it is the only document in the
     * group. The JSON view is filled only while visible; showJsonView fills it when it is shown.
     */
    public void setDocuments(DocumentGroup aDocuments) {
        this.documents = aDocuments;
        this.treeView.setDocument(this.documents);
        // A null group passed here is not guarded against.
        if (this.documents.size() == 1 && this.documents.getDocument(0) instanceof ArrayDocument) {
            this.tableView.showArrayDocument((ArrayDocument) this.documents.getDocument(0));
        }
        else {
            this.tableView.showDocumentGroup(aDocuments);
        }
        if (this.isJsonViewVisible()) {
            this.jsonView.setDocuments(aDocuments, false);
        }
    }
    
    public void selectField(DocumentNode node) {
        this.tableView.selectRow(node);
    }

    public DocsTreeView getTreeView() {
        return this.treeView;
    }

    public TablePane getTableView() {
        return this.tableView;
    }

    public JsonPane getJsonView() {
        return this.jsonView;
    }

    /**
     * A disposed pane reports not visible even if it is still topControl, which keeps callers away
     * from disposed widgets.
     */
    public boolean isTreeViewVisible() {
        if (this.treeView.isDisposed()) {
            return false;
        }

        return this.stackLayout.topControl == this.treeView;
    }

    public boolean isTableViewVisible() {
        if (this.tableView.isDisposed()) {
            return false;
        }

        return this.stackLayout.topControl == this.tableView;
    }

    public boolean isJsonViewVisible() {
        if (this.jsonView.isDisposed()) {
            return false;
        }

        return this.stackLayout.topControl == this.jsonView;
    }

    /**
     * Returns early when already shown so selectionChanged is not fired again; otherwise focus
     * moves to the tree, the pane is laid out and the listener is told, since selection queries
     * now go to another pane.
     */
    public void showTreeView() {
        if (this.isTreeViewVisible()) {
            return;
        }

        this.stackLayout.topControl = this.treeView;

        this.treeView.getTree().setFocus();
        this.contentPane.layout(true);
        this.listener.selectionChanged();
    }

    /**
     * Unlike showTreeView, focus is left where it is.
     */
    public void showTableView() {
        if (this.isTableViewVisible()) {
            return;
        }

        this.stackLayout.topControl = this.tableView;

        this.contentPane.layout(true);
        this.listener.selectionChanged();
    }

    public void showJsonView() {
        if (this.isJsonViewVisible()) {
            return;
        }

        // Loaded before the pane is raised, because setDocuments skips the JSON pane while it is
        // hidden.
        this.jsonView.setDocuments(this.documents, true);

        this.stackLayout.topControl = this.jsonView;

        this.contentPane.layout(true);
        this.listener.selectionChanged();
    }

    /**
     * Returns null when no pane is visible, for example when the top pane has been disposed.
     */
    @Nullable
    final ViewKind getViewMode() {
        if (this.isTreeViewVisible()) {
            return ViewKind.TREE;
        }

        if (this.isTableViewVisible()) {
            return ViewKind.TABLE;
        }

        if (this.isJsonViewVisible()) {
            return ViewKind.JSON;
        }

        return null;
    }

    /**
     * An old document not in the group shows an error dialog and leaves every pane unchanged;
     * otherwise the group slot is replaced and tree and table update, while a hidden JSON pane
     * catches up in showJsonView.
     */
    public void replaceDocument(RootDocument old, RootDocument refreshed) {
        final int docIndex = this.documents.indexOf(old);
        if (docIndex < 0) {
            Dialogs.showError(this.getShell(), "Refresh error", "Failed to refresh document");
        }
        else {
            Logger.debug("Replacing document at " + docIndex);

            this.documents.setDocument(docIndex, refreshed);
            this.treeView.replaceDocument(old, refreshed);
            this.tableView.replaceDocument(refreshed);
            if (this.isJsonViewVisible()) {
                this.jsonView.setDocuments(this.documents, true);
            }
        }
    }

    /**
     * The tree updates only the given node's item, but the table refreshes as a whole.
     */
    public void updateNode(DocumentNode node) {
        this.treeView.updateItem(node);
        this.tableView.refresh();
    }

    public void updateRow(DocumentNode node, FieldChangeEvent change) {
        this.treeView.refreshItem(node);
        this.tableView.onFieldChanged(node, change);
    }

    /**
     * A null doc is still passed to the tree and table; only the JSON reveal step skips it.
     */
    public void refreshDocument(RootDocument doc) {
        this.treeView.selectDocument(doc);
        this.tableView.reloadAndSelect(doc);
        if (this.isJsonViewVisible()) {
            this.jsonView.setDocuments(this.documents, true);
            if (doc != null) {
                this.jsonView.revealDocument(doc);
            }
        }
    }

    /**
     * The JSON pane gives null here; getSelectedDocument handles that pane on its own.
     */
    public DocumentNode getSelectedNode() {
        if (this.isTreeViewVisible()) {
            return this.treeView.getSelectedNode();
        }
        else if (this.isTableViewVisible()) {
            return this.tableView.getSelectedDocument();
        }
        else {
            return null;
        }
    }

    /**
     * Raw List whose element type depends on the pane; an empty new list is returned when no pane
     * is visible.
     */
    public List getSelectedNodes() {
        if (this.isTreeViewVisible()) {
            return this.treeView.getSelectedNodeList();
        }
        else if (this.isTableViewVisible()) {
            return this.tableView.getSelectedRowDocuments();
        }
        else if (this.isJsonViewVisible()) {
            return this.jsonView.getSelectedDocuments();
        }

        return new ArrayList();
    }

    /**
     * In the table this asks for getFirstRowDocument, whereas getSelectedNode asks for
     * getSelectedDocument.
     */
    public DocumentNode getSelectedDocumentNode() {
        if (this.isTreeViewVisible()) {
            return this.treeView.getSelectedNode();
        }
        else if (this.isTableViewVisible()) {
            return this.tableView.getFirstRowDocument();
        }
        else if (this.isJsonViewVisible()) {
            return this.jsonView.getDocumentAtSelection();
        }

        return null;
    }

    /**
     * JSON is checked first because getSelectedNode returns null for that pane; for tree and table
     * the node is mapped to its root, so a nested field yields the document that contains it.
     */
    public RootDocument getSelectedDocument() {
        if (this.isJsonViewVisible()) {
            return this.jsonView.getDocumentAtSelection();
        }

        final DocumentNode node = this.getSelectedNode();
        if (node != null) {
            RootDocument doc = node.getRoot();
            return doc;
        }
        else {
            return null;
        }
    }

    public List getSelectedValues() {
        if (this.isTreeViewVisible()) {
            return this.treeView.getSelectedDocuments();
        }
        else if (this.isTableViewVisible()) {
            return this.tableView.getSelectedRowDocuments();
        }
        else if (this.isJsonViewVisible()) {
            return this.jsonView.getSelectedDocuments();
        }

        return new ArrayList();
    }

    /**
     * In the table fields come from getSelectedGroups, and in the JSON pane from the same document
     * list getSelectedValues returns.
     */
    public List getSelectedFields() {
        if (this.isTreeViewVisible()) {
            return this.treeView.getSelectedNodes();
        }
        else if (this.isTableViewVisible()) {
            return this.tableView.getSelectedGroups();
        }
        else if (this.isJsonViewVisible()) {
            return this.jsonView.getSelectedDocuments();
        }

        return new ArrayList();
    }

    public int getSelectionCount() {
        if (this.isTreeViewVisible()) {
            return this.treeView.getSelectionCount();
        }
        else if (this.isTableViewVisible()) {
            return this.tableView.getSelectionCount();
        }
        else if (this.isJsonViewVisible()) {
            return this.jsonView.getSelectionCount();
        }

        return 0;
    }

    /**
     * With no visible pane a fresh DocsViewFeatures built on the listener is returned.
     */
    public DocsViewFeatures getSelectionFeatures() {
        if (this.isTreeViewVisible()) {
            return this.treeView.createActionState();
        }
        else if (this.isTableViewVisible()) {
            return this.tableView.currentActions();
        }
        else if (this.isJsonViewVisible()) {
            return this.jsonView.createActionState();
        }

        return new DocsViewFeatures(this.listener);
    }

    /**
     * Does nothing while the JSON pane is shown.
     */
    public void selectNode(DocumentNode node) {
        if (this.isTreeViewVisible()) {
            this.treeView.selectNode(node);
        }
        else if (this.isTableViewVisible()) {
            this.tableView.selectRow(node);
        }
    }

    /**
     * Only the tree follows path; the table just selects parent, and the JSON pane does nothing.
     */
    public void selectNodes(DocumentNode parent, List path) {
        if (this.isTreeViewVisible()) {
            this.treeView.selectPath(parent, path);
        }
        else {
            this.selectNode(parent);
        }
    }

    /**
     * Always goes to the table, even while another pane is on top.
     */
    public void setFilter(String text) {
        this.tableView.setFilterField(text);
    }

    /**
     * True only when all three panes are ready, not just the visible one.
     */
    public boolean isReady() {
        return this.treeView.isReady() && this.tableView.isReady() && this.jsonView.isReady();
    }

    /**
     * Tree and JSON editor are checked for null or disposal before focusing; the table is focused
     * directly.
     */
    public void focus() {
        if (this.isTreeViewVisible()) {
            if (!SwtUtils.isNullOrDisposed(this.treeView.getTree())) {
                this.treeView.getTree().setFocus();
            }
        }
        else if (this.isTableViewVisible()) {
            this.tableView.setFocus();
        }
        else if (this.isJsonViewVisible()) {
            if (!SwtUtils.isNullOrDisposed(this.jsonView.getEditor())) {
                this.jsonView.getEditor().setFocus();
            }
        }
    }
}

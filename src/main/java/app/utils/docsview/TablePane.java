/*
 * Hosts a stack of table views for document groups or array documents and delegates most calls to
 * the view on top. With an empty stack it answers with null, false, zero, an empty list or a
 * default. New content goes through applyView, which merges the shared view state, the read-only
 * flag, the sort mode, the field filter, any pending query projection and the value-column setting
 * into the model's options before pushing it. Most option setters call reload, which rebuilds the
 * current model and pushes it again. The view state is saved back to the store after each push.
 */
package app.utils.docsview;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import app.utils.ValueAdapter;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.docsview.tableview.DocsTableView;
import app.utils.docsview.tableview.FieldEntry;
import app.utils.docsview.tableview.TableViewModel;
import app.utils.docsview.tableview.SortMode;
import app.utils.docsview.tableview.DocsTableColumn;
import app.utils.docsview.tableview.TableViewSettings;
import app.utils.docsview.tableview.ViewStack;
import t3.utils.settings.AppSettings;
import t3.utils.tablecolumns.ViewListener;
import t3.utils.ui.LayoutBuilder;

/**
 * Manages the table view of {@link DocumentGroup}s and {@link ArrayDocument}s.
 *
 */
public class TablePane extends Composite implements ReadOnlyCheck {

    // Static table view state store shared across TablePane instances
    private static final DocsTableViewStateStore stateStore = new DocsTableViewStateStore();

    private final DocsViewListener actions;

    /**
     * Views are built through TableViewFactory; the top entry is the current view.
     */
    final ViewStack tableHost;

    /**
     * initialOption and defaultOption are read by the factory only when it builds a view.
     */
    boolean initialOption = false;

    boolean defaultOption = true;

    /**
     * Kept so that views built later get the same listener.
     */
    ViewListener sorter;

    boolean focusOnLoad = true;

    FocusListener focusListener;

    private DocsTableViewState viewState;

    private boolean alphabetical;

    private String filterField;

    private List<String> queryFields;

    private boolean valueColumnVisible = true;

    /**
     * Read through a supplier, so existing views see later changes.
     */
    boolean dynamicOption = false;

    /**
     * While false, the factory may reuse an existing view by giving it the new model instead of
     * building one.
     */
    boolean visibleFlag = true;

    /**
     * Builds no view; one exists only after a model is pushed by showDocumentGroup or
     * showArrayDocument.
     */
    public TablePane(Composite parent, DocsViewListener actions, ValueAdapter exportProvider, EditorFactory editorFactory,
                     boolean readOnly) {
        super(parent, SWT.NONE);
        this.actions = actions;
        setLayout(LayoutBuilder.newCompactBuilder().create());
        tableHost = new ViewStack(new TableViewFactory(this, actions, exportProvider, editorFactory, readOnly));
    }

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public boolean isVisibleFlag() {
        return this.visibleFlag;
    }

    public void reload() {
        // Rebuilds the current model and applies the current options to it again; does nothing
        // before a first view exists.
        currentView().ifPresent(view -> applyView(view.getModel().rebuildRoot()));
    }

    public void applyView(TableViewModel root) {
        Preconditions.checkNotNull(root);

        // Lazily initialize viewState from the store if needed
        boolean isNewState = false;
        // viewState is loaded from the store only while it is null or empty, then reused for later
        // models. If the store has none, a fresh state is created and marked new.
        if (viewState == null || viewState.isEmpty()) {
            viewState = stateStore.loadState(root);
        }
        if (viewState == null) {
            isNewState = true;
            viewState = new DocsTableViewState();
        }

        TableViewSettings settings = root.getOptions().withViewState(viewState);
        TableViewSettings updatedSettings =
                settings.withReadOnly(actions.isReadOnly())
                        .withMode(alphabetical ? SortMode.Alphabetical : SortMode.Natural);

        // A non-empty filter limits the view to that one field. Null or empty shows all fields.
        // The fields of a new query's projection go to the next top level once, all fields when
        // empty; levels below it and later views keep their own.
        if (!Strings.isNullOrEmpty(filterField)) {
            updatedSettings = updatedSettings.withIncludedFields(Lists.newArrayList(filterField));
        } else if (queryFields != null && !root.hasParent()) {
            updatedSettings = updatedSettings.withIncludedFields(queryFields);
            queryFields = null;
        }

        updatedSettings = updatedSettings.withShowValueColumn(valueColumnVisible);

        TableViewModel updatedRoot = root.withOptions(updatedSettings);

        // Only a fresh state takes embedded-field expansion from the app settings; a loaded state
        // skips this step.
        if (isNewState) {
            if (AppSettings.getInstance().isExpandEmbeddedFieldsTableView()) {
                updatedRoot = setEmbeddedFieldsExpanded(updatedRoot, true);
            } else {
                updatedRoot = setEmbeddedFieldsExpanded(updatedRoot, false);
            }
        }

        tableHost.push(updatedRoot);
        // Save viewState back to the store after every push
        stateStore.saveState(updatedRoot, viewState);
    }

    public void addColumn(String path, FieldType type) {
        currentView().ifPresent(view -> view.addColumn(path, type));
    }

    /**
     * Empty when no view has been pushed.
     */
    private Optional<DocsTableView> currentView() {
        return tableHost.peek().map(DocsTableView.class::cast);
    }

    @Override
    public boolean isReadOnly() {
        // With no view, the pane reports neither read-only nor writable.
        return currentView().map(view -> view.isReadOnly()).orElse(false);
    }

    @Override
    public boolean canWrite() {
        return currentView().map(view -> view.canWrite()).orElse(false);
    }

    public void insertOrRemoveValue(boolean insert) {
        currentView().ifPresent(view -> view.insertOrRemoveValue(insert));
    }

    /*package*/ void toggleCurrentColumn() {
        currentView().ifPresent(view -> view.toggleCurrentColumn());
    }

    /*package*/ void showAsTable() {
        currentView().ifPresent(view -> view.showAsTable());
    }

    /*package*/ void showAsList() {
        currentView().ifPresent(view -> view.showAsList());
    }

    public void resetColumns() {
        currentView().ifPresent(view -> view.resetColumns());
    }

    public void deleteRowsIfAny() {
        currentView().ifPresent(view -> view.deleteRowsIfAny());
    }

    public void showQuery() {
        currentView().ifPresent(view -> view.showQuery());
    }

    public ArrayNode getSelectedDocumentBinding() {
        return currentView().map(view -> view.getSelectedDocumentBinding()).orElse(null);
    }

    public DocumentNode getSelectedDocument() {
        return currentView().map(view -> view.getSelectedDocument()).orElse(null);
    }

    public DocumentNode getFirstRowDocument() {
        return currentView().map(view -> view.getFirstRowDocument()).orElse(null);
    }

    public List getSelection() {
        // Null rather than empty when there is no view; getFirstSelection handles that case.
        return currentView().map(view -> (List) view.getSelectedEntries()).orElse(null);
    }

    public FieldEntry getFirstSelection() {
        List selection = getSelection();
        return selection == null ? null : (FieldEntry) selection.stream().findFirst().orElse(null);
    }

    public void showArrayDocument(ArrayDocument array) {
        applyView(TableViewModel.fromArchive(array));
    }

    public void showDocumentGroup(DocumentGroup docGroup) {
        // The current model, or null, is passed as context for building the new one.
        applyView(TableViewModel.forDocument(docGroup, currentView().map(view -> view.getModel()).orElse(null)));
    }

    public void replaceDocument(RootDocument doc) {
        currentView().ifPresent(view -> view.replaceDocument(doc));
        // The row is selected on a later event-loop turn, after the replace has run.
        selectRowLater(doc);
    }

    public void removeRow(DocumentNode doc) {
        currentView().ifPresent(view -> view.removeRow(doc));
    }

    public void onFieldChanged(DocumentNode parent, FieldChangeEvent event) {
        // The event is ignored, and the whole current view is rebuilt.
        reload();
    }

    public void reloadAndSelect(RootDocument doc) {
        reload();
        selectRowLater(doc);
    }

    public void selectRowLater(DocumentNode doc) {
        // Display.getCurrent() is non-null only on the UI thread, so callers must be on it.
        Display.getCurrent().asyncExec(() -> {
            currentView().ifPresent(view -> view.selectRow(doc));
        });
    }

    public List getSelectedGroups() {
        return currentView().map(view -> view.getSelectedGroups()).orElse(Lists.newArrayList());
    }

    public List getSelectedRowDocuments() {
        return currentView().map(view -> view.getSelectedRowDocuments()).orElse(Lists.newArrayList());
    }

    public int getSelectionCount() {
        return currentView().map(view -> view.getSelectionCount()).orElse(0);
    }

    public DocsViewFeatures currentActions() {
        return currentView().map(view -> view.currentActions()).orElse(new DocsViewFeatures(true));
    }

    public void renameDocumentGroup(String name) {
        // Only a view whose model source is a DocumentGroup is renamed; the group is then pushed
        // again as a new model.
        currentView()
                .filter(view -> view.getModel().getSource() instanceof DocumentGroup)
                .ifPresent(view -> {
			DocumentGroup group = (DocumentGroup) view.getModel().getSource();
            group.setName(name);
            applyView(TableViewModel.forDocument(group, view.getModel()));
        });
    }

    public boolean isReady() {
        return currentView().map(view -> view.isReady()).orElse(false);
    }

    @Override
    public boolean setFocus() {
        currentView().ifPresent(view -> view.setFocus());
        // Returns false even when a view takes focus.
        return false;
    }

    public void setDefaultOption(boolean defaultOption) {
        this.defaultOption = defaultOption;
        reload();
    }

    public void setInitialOption(boolean initialOption) {
        this.initialOption = initialOption;
        reload();
    }

    public void setFocusListener(FocusListener listener) {
        this.focusListener = listener;
        currentView().ifPresent(view -> view.setFocusListener(listener));
    }

    public void selectRow(DocumentNode doc) {
        currentView().ifPresent(view -> view.selectRow(doc));
    }

    public void setAlphabetical(boolean alphabetical) {
        this.alphabetical = alphabetical;
        reload();
    }

    public void setFocusOnLoad(boolean focusOnLoad) {
        this.focusOnLoad = focusOnLoad;
        currentView().ifPresent(view -> view.setFocusOnLoad(focusOnLoad));
    }

    public void addListener(ViewListener listener) {
        // Only the latest listener is kept for future views, while the current view has it added.
        this.sorter = listener;
        currentView().ifPresent(view -> view.addListener(listener));
    }

    public Optional getSelectedElement() {
        return currentView().map(view -> view.getSelectedDocument());
    }

    /**
     * Shows or hides the value column of array views, then shows the current view again.
     */
    public void setValueColumnVisible(boolean visible) {
        this.valueColumnVisible = visible;
        reload();
    }

    /**
     * Fields of the query's projection; the next top-level view shows only them, all fields when
     * empty.
     */
    public void setQueryFields(List<String> fields) {
        // Takes effect on the next applyView of a top-level model; no reload is triggered here.
        this.queryFields = fields;
    }

    public Optional<DocsTableColumn> getSelectedColumn() {
        return currentView().flatMap(view -> view.getSelectedColumn());
    }

    /** The node of the selected cell. */
    public DocumentNode getSelectedNode() {
        return getSelectedDocument();
    }

    /** The document of the first selected row. */
    public DocumentNode getSelectedDocumentNode() {
        return getFirstRowDocument();
    }

    public Optional<DocsTableColumn> getColumn() {
        return getSelectedColumn();
    }

    public void setFilterField(String filter) {
        // A non-empty filter limits views to that one field; null or empty shows all fields again.
        this.filterField = filter;
        reload();
    }

    public List getExtraSelection() {
        return currentView().map(view -> (List) view.getSelectedRowDocuments()).orElse(Lists.newArrayList());
    }

    public void scrollToCurrent() {
        currentView().ifPresent(view -> view.scrollToCurrent());
    }

    public void setDynamicOption(boolean dynamicOption) {
        this.dynamicOption = dynamicOption;
        reload();
    }

    public void refresh() {
        currentView().ifPresent(view -> view.refresh());
    }


    /**
     * Expands or collapses the embedded fields of every column of the level, then rebuilds it.
     */
    private static TableViewModel setEmbeddedFieldsExpanded(TableViewModel root, boolean expanded) {
        return expanded ? ModelFactory.toTable(root) : ModelFactory.toList(root);
    }
}

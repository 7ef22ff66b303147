/*
 * Composite that shows connection records in a three-column sortable tree, with an optional filter
 * bar and tool bar above it and a notification bar between them. Callers pass a flat record list
 * to setConnections, which indexes the records by id in itemsById and hands the list to the
 * viewer. ConnectionContentProvider then filters and nests the records, the three label providers
 * render each column, and ConnectionComparator sorts them. Package classes read the panel's
 * package-private fields directly: the content provider uses itemsById, filterBox and countLabel,
 * and the key and sort listeners use tree, viewer, comparator and filterBox. Expansion is saved
 * and restored by record id across reloads and filtering.
 */
package app.utils.connman;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import t3.dataman.notification.NotificationBar;
import t3.dataman.notification.Notifier;
import app.utils.OperatingSystem;
import t3.utils.gui.HintTextField;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ConnectionTreePanel extends Composite {
    /**
     * Latest records keyed by id, in list order. The content provider looks up parents here, and
     * selectAndReveal maps outside records onto these instances.
     */
    Map itemsById;
    /**
     * Optional; rows it matches are underlined by the paint listener set up in createTree.
     */
    private ConnectionFilter filter;
    private ConnectionColorProvider colorProvider;
    ConnectionLabelSource labelSource;
    private ToolBar toolBar;
    /**
     * Also read by the content provider to decide whether to update the match-count label.
     */
    boolean showFilterBox;
    private boolean showToolBar;
    /**
     * Null when the filter box is not shown, and the code in this package guards against that.
     */
    HintTextField filterBox;
    Label countLabel;
    protected TreeViewer viewer;
    protected Tree tree;
    protected ConnectionComparator comparator;
    private final String filterHint;
    private Notifier handler;
    /**
     * Default tree style; the multiSelect constructors write the same value inline.
     */
    public static final int TREE_STYLE = 68354;
    protected ConnectionContentProvider contentProvider;

    /**
     * Main constructor; the others fill in the hint text, the style and the two show flags.
     */
    public ConnectionTreePanel(final Composite parent, final int treeStyle, final String filterHint, final boolean showFilterBox, final boolean showToolBar) {
        super(parent, 0);
        this.itemsById = new LinkedHashMap();
        this.setLayout(LayoutBuilder.builder().margins(0, 0).create());
        this.filterHint = filterHint;
        this.showFilterBox = showFilterBox;
        this.showToolBar = showToolBar;
        // Children are created in this order, so the filter bar comes before the notification bar
        // and the tree container.
        this.createFilterBar(this);
        this.handler = new NotificationBar(this, 0);
        // The tree gets its own container because createTree installs a TreeColumnLayout on it,
        // and that layout expects the tree to be the container's only child.
        final Composite container = new Composite(this, 0);
        container.setLayoutData(GridDataBuilder.builder().fill(true, true).create());
        this.createTree(container, treeStyle);
        // Each edit of the filter text refreshes the viewer, which reruns the content provider's
        // filtering.
        if (!SwtUtils.isNullOrDisposed(this.filterBox)) {
            this.filterBox.addChangeListener(this::refreshViewer);
        }
        // Shell-wide listener: when the checked character arrives while the filter holds text, the
        // filter is cleared and focus returns to the tree. doit is cleared so the shell does not
        // also act on the key.
        this.getShell().addTraverseListener(e -> {
            if (e.character == '\u001b' && !SwtUtils.isNullOrDisposed(this.filterBox) && this.filterBox.getUserText().isPresent()) {
                this.filterBox.reset();
                this.tree.setFocus();
                e.doit = false;
            }
        });
        // Lets the tree send focus to the filter box; TreeFocusKeyListener on the box sends it
        // back.
        this.tree.addKeyListener(new FilterKeyListener(this));
    }

    /**
     * Refreshes through the viewer so getElements runs again; subclasses can override what a
     * filter change does.
     */
    protected void refreshViewer() {
        this.viewer.refresh();
    }

    public ConnectionTreePanel(final Composite parent, final int treeStyle, final boolean showFilterBox, final boolean showToolBar) {
        this(parent, treeStyle, "Click here to filter connections", showFilterBox, showToolBar);
    }

    /**
     * Gives a single-select panel with the filter box shown and no tool bar.
     */
    public ConnectionTreePanel(final Composite parent) {
        this(parent, false);
    }

    public ConnectionTreePanel(final Composite parent, final boolean multiSelect) {
        this(parent, multiSelect, true, false);
    }

    /**
     * The style is TREE_STYLE's value, with 32 added for multi-select.
     */
    public ConnectionTreePanel(final Composite parent, final boolean multiSelect, final boolean showFilterBox, final boolean showToolBar) {
        this(parent, 68354 | (multiSelect ? 32 : 0), showFilterBox, showToolBar);
    }

    /**
     * Builds the tree, its three columns, the viewer with its content and label providers, the
     * underline paint listener and the sort comparator, then sets the column layout on the parent.
     */
    protected void createTree(final Composite parent, final int treeStyle) {
        final Tree tree = new Tree(parent, treeStyle);
        this.tree = tree;
        this.tree.setHeaderVisible(true);
        if (OperatingSystem.isWindows()) {
            this.tree.setLinesVisible(false);
        }
        else {
            this.tree.setLinesVisible(true);
        }
        final TreeColumn colName = new TreeColumn(tree, 0);
        colName.setText("Name");
        final TreeColumn columnServer = new TreeColumn(tree, 0);
        columnServer.setText("DB Server");
        final TreeColumn colSecurity = new TreeColumn(tree, 0);
        colSecurity.setText("Security");
        final TreeColumnLayout layout = new TreeColumnLayout();
        // Weights 20, 15 and 25 share the width in proportion, e.g. the name column gets a third
        // of it (20 of 60).
        layout.setColumnData(colName, new ColumnWeightData(20));
        layout.setColumnData(columnServer, new ColumnWeightData(15));
        layout.setColumnData(colSecurity, new ColumnWeightData(25));
        this.viewer = new TreeViewer(this.tree);
        // The content provider keeps a reference to this panel and reads its fields during each
        // refresh.
        this.contentProvider = new ConnectionContentProvider(this);
        this.viewer.setContentProvider(this.contentProvider);
        final TreeViewerColumn nameCol = new TreeViewerColumn(this.viewer, colName);
        final TreeViewerColumn serverCol = new TreeViewerColumn(this.viewer, columnServer);
        final TreeViewerColumn securityCol = new TreeViewerColumn(this.viewer, colSecurity);
        nameCol.setLabelProvider(new TreeNameLabelProvider(this));
        serverCol.setLabelProvider(new TreeServerLabelProvider(this));
        securityCol.setLabelProvider(new TreeSecurityLabelProvider(this));
        // Draws a thick line under rows accepted by the filter
        this.tree.addListener(42, e -> {
            final TreeItem item = (TreeItem)e.item;
            if (this.filter != null && this.filter.matches(item.getData())) {
                final int colWidth = this.tree.getColumn(e.index).getWidth();
                // The line width is scaled for the underline and then restored, so later drawing
                // on the same gc keeps its width.
                final int oldWidth = e.gc.getLineWidth();
                e.gc.setLineWidth(SwtUtils.scaleY(4));
                e.gc.drawLine(e.x, e.y + e.height, e.x + colWidth, e.y + e.height);
                e.gc.setLineWidth(oldWidth);
            }
        });
        this.comparator = new ConnectionComparator(this);
        this.addSortListener(colName, ConnectionSortColumn.NAME);
        this.addSortListener(columnServer, ConnectionSortColumn.SERVER);
        this.addSortListener(colSecurity, ConnectionSortColumn.SECURITY);
        this.viewer.setComparator(this.comparator);
        parent.setLayout(layout);
        // Overridable hook; by default it adds the select-all listener.
        this.addKeyBindings();
    }

    private void addSortListener(final TreeColumn column, final ConnectionSortColumn sortColumn) {
        column.addSelectionListener(new SortSelectionListener(this, sortColumn, column));
    }

    public final HintTextField getFilterBox() {
        return this.filterBox;
    }

    /**
     * Lays out one column for the tool bar and two for the filter box and its count label, so
     * showing both gives three columns. The container is created even when neither is shown.
     */
    private void createFilterBar(final Composite parent) {
        int cols = 0;
        if (this.showToolBar) {
            ++cols;
        }
        if (this.showFilterBox) {
            cols += 2;
        }
        final Composite filterBarContainer = new Composite(parent, 0);
        filterBarContainer.setLayout(LayoutBuilder.builder().margins(5, 5, 8, 4).columns(cols).create());
        filterBarContainer.setLayoutData(GridDataBuilder.builder().fill(true, false).create());
        if (this.showToolBar) {
            this.toolBar = new ToolBar(filterBarContainer, 131072);
        }
        if (this.showFilterBox) {
            // A filter box whose escape handling acts only while it has text, then moves focus to
            // the tree.
            this.filterBox = new FilterTextBox(this, filterBarContainer, this.filterHint, 128);
            this.filterBox.setToolTipText("Filter connections by name or by server.");
            // Its key listener sends focus back to the tree, mirroring FilterKeyListener on the
            // tree.
            this.filterBox.addKeyListener(new TreeFocusKeyListener(this));
            this.filterBox.setLayoutData(GridDataBuilder.builder().fill(true, false).create());
            (this.countLabel = new Label(filterBarContainer, 0)).setText("Showing 0 of 0");
        }
    }

    protected void addKeyBindings() {
        this.getTree().addKeyListener(new TreeSelectAllKeyListener(this));
    }

    public final Tree getTree() {
        return this.tree;
    }

    public final TreeViewer getTreeViewer() {
        return this.viewer;
    }

    public ToolBar getToolBar() {
        return this.toolBar;
    }

    public final Notifier getHandler() {
        return this.handler;
    }

    public void setFilter(final ConnectionFilter filter) {
        this.filter = filter;
    }

    public void setColorProvider(final ConnectionColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    public void setLabelSource(final ConnectionLabelSource labelSource) {
        this.labelSource = labelSource;
    }

    /**
     * Refreshes only while both the panel and the tree are alive.
     */
    public void refreshIfReady() {
        if (this.isDisposed()) {
            return;
        }
        if (this.viewer != null && !this.tree.isDisposed()) {
            this.viewer.refresh();
        }
    }

    /**
     * Returns dflt unless a color provider is set; the provider also receives dflt, so it can fall
     * back to it.
     */
    protected Color colorFor(final Object data, final Color dflt) {
        Color c = dflt;
        if (this.colorProvider != null) {
            c = this.colorProvider.getColor(data, dflt);
        }
        return c;
    }

    /**
     * Replaces all records. The expanded ids are read before the index is cleared, the new list
     * becomes the viewer input, and records whose ids were expanded are expanded again even when
     * they are new instances.
     */
    public void setConnections(final List connections) {
        final Set expandedIds = this.getExpandedIds();
        this.itemsById.clear();
        // Each element must be a ConnectionBase; a duplicate id keeps the last record.
        for (final ConnectionBase conn : (List<ConnectionBase>)connections) {
            this.itemsById.put(conn.getId(), conn);
        }
        // setInput runs the content provider, so itemsById must be filled first for parent lookups
        // to work.
        this.viewer.setInput(connections);
        this.restoreExpanded(connections, expandedIds);
    }

    /**
     * Expands only records from the given list whose ids are in expandedIds; setExpandedElements
     * replaces the whole expanded state, so anything not listed ends up collapsed.
     */
    public void restoreExpanded(final List connections, final Set expandedIds) {
        final List expanded = new ArrayList();
        for (final ConnectionBase conn : (List<ConnectionBase>)connections) {
            if (expandedIds.contains(conn.getId())) {
                expanded.add(conn);
            }
        }
        this.viewer.setExpandedElements(expanded.toArray());
    }

    /**
     * Selection goes by id: each given record is swapped for the instance in itemsById, ids the
     * panel does not hold are dropped, and each selected record is then revealed.
     */
    public void selectAndReveal(final Collection connections) {
        final List selected = new ArrayList();
        for (final ConnectionBase conn : (Collection<ConnectionBase>)connections) {
            final ConnectionBase rec = (ConnectionBase)this.itemsById.get(conn.getId());
            if (rec != null) {
                selected.add(rec);
            }
        }
        this.viewer.setSelection(new StructuredSelection(selected));
        for (final ConnectionBase selectedConn : (List<ConnectionBase>)selected) {
            this.viewer.reveal(selectedConn);
        }
    }

    /**
     * Ids of expanded records, or an empty set when the viewer is not built or the tree is
     * disposed; never null.
     */
    final Set getExpandedIds() {
        final Set ids = new HashSet();
        if (this.viewer == null || this.tree.isDisposed()) {
            return ids;
        }
        for (final Object obj : this.viewer.getExpandedElements()) {
            if (obj instanceof ConnectionBase) {
                ids.add(((ConnectionBase)obj).getId());
            }
        }
        return ids;
    }

    /**
     * While a filter is active, returns the expansion saved before filtering started rather than
     * the tree's current filter-driven expansion; otherwise it reads the tree directly.
     */
    public Set getVisibleIds() {
        if (this.contentProvider.needsSnapshot) {
            return this.getExpandedIds();
        }
        return this.contentProvider.expandedSnapshot;
    }
}

/*
 * Shows a dataset's join structure as a tree with three columns: table, editable alias, and a
 * "Joined on" condition text. setDataset wraps a DatasetConfiguration in a NodeBuilder as the
 * viewer input; setJoinType swaps the root group on that builder and refresh redraws, expands and
 * packs the columns. Callers plug in handlers for editing properties, cleaning up and selection;
 * until they do, each handler is a no-op. The context menu is rebuilt on every open from the
 * single selected node.
 */
package t3.dataman.fieldtree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import t3.dataman.actions.MenuBuilder;
import t3.dataman.actions.MenuHelper;
import app.utils.LambdaUtils;
import t3.utils.gui.ActivationStrategy;
import t3.utils.docexport.ColumnPair;
import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.DatasetGroup;
import t3.utils.docexport.DatasetRelation;

class RelationshipTreePanel extends Composite {
    /**
     * Handlers start as no-ops, so the menu actions can run before any caller sets them.
     */
    private BiConsumer editPropertiesHandler = LambdaUtils.noOpBiConsumer();
    private Runnable cleanupHandler = LambdaUtils.noOpRunnable();
    /**
     * Package-private, so other classes in this package can call it directly.
     */
    BiConsumer selectionHandler = LambdaUtils.noOpBiConsumer();
    /**
     * Null until setDataset is called; fillContextMenu reads it when a DatasetNode is selected.
     */
    private DatasetConfiguration dataset;
    final TreeViewer treeViewer;

    public RelationshipTreePanel(Composite parent, int style) {
        super(parent, style);

        TreeColumnLayout layout = new TreeColumnLayout();

        setLayout(layout);

        this.treeViewer = new TreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION);
        // Hash lookup makes the viewer find items through the nodes' equals and hashCode.
        this.treeViewer.setUseHashlookup(true);

        var colTable = new TreeViewerColumn(this.treeViewer, SWT.NONE);
        layout.setColumnData(colTable.getColumn(), new ColumnWeightData(1));
        colTable.getColumn().setText("Table");
        colTable.setLabelProvider(new RowLabelProvider(this));

        var colAlias = new TreeViewerColumn(this.treeViewer, SWT.NONE);
        layout.setColumnData(colAlias.getColumn(), new ColumnWeightData(1));
        colAlias.getColumn().setText("Alias");
        colAlias.setLabelProvider(new AliasLabelProvider(this));
        // Only the alias column is editable; the table and join columns are read-only.
        colAlias.setEditingSupport(new NodeNameEditingSupport(this, this.treeViewer));

        TreeViewerEditor.create(this.treeViewer,
                new ActivationStrategy(this.treeViewer),
                ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK
                        | ColumnViewerEditor.TABBING_VERTICAL);

        var colOn = new TreeViewerColumn(this.treeViewer, SWT.NONE);
        layout.setColumnData(colOn.getColumn(), new ColumnWeightData(1));
        colOn.getColumn().setText("Joined on");
        colOn.setLabelProvider(new JoinConditionLabelProvider(this));

        this.treeViewer.setContentProvider(new NodeTreeContentProvider());
        this.treeViewer.getTree().setHeaderVisible(true);
        ColumnViewerToolTipSupport.enableFor(treeViewer);

        Tree tree = this.treeViewer.getTree();

        // Extra pixels added to each measured cell width so column.pack() leaves room beyond the
        // text, for example 12 px on top of a 100 px label.
        int padding = 12;

        tree.addListener(SWT.MeasureItem, event -> {
            if (event.type == SWT.MeasureItem) {
                event.width += padding;
            }
        });

        Menu menu = new Menu(tree);
        tree.setMenu(menu);

        menu.addMenuListener(new NodeMenuListener(this, menu));
    }

    /**
     * Builds the menu from the current selection: "Edit dataset properties" appears only for a
     * single OneToOneNode, and the cleanup item is offered for a DatasetNode, gated on whether the
     * dataset has removable nodes. Old items are cleared first because the same Menu is refilled
     * on each open.
     */
    final void fillContextMenu(Menu menu) {
        MenuBuilder menuBuilder = new MenuBuilder();
        menuBuilder.startSection();

        RelationshipTreeNode selectedNode = getSingleSelection();
        if (selectedNode instanceof OneToOneNode) {
            DatasetRelation relation = ((OneToOneNode) selectedNode).relation;
            menuBuilder.addEnabledItem("&Edit dataset properties",
                    () -> editPropertiesHandler.accept(selectedNode.getTable(), relation));
        }

        menuBuilder.startSection();

        if (selectedNode instanceof DatasetNode) {
            menuBuilder.addItemIf("Cleanup unused datasets", dataset.hasRemovableNodes(),
                    () -> cleanupHandler.run());
        }

        MenuHelper.clearItems(menu);
        MenuHelper.addMenuSections(menu, menuBuilder);
    }

    /**
     * expandAll runs after setInput so every level is visible at once.
     */
    public void setDataset(DatasetConfiguration datasetToEdit) {
        this.dataset = datasetToEdit;
        this.treeViewer.setInput(new NodeBuilder(datasetToEdit));
        this.treeViewer.expandAll();
    }

    /**
     * Does nothing without an input, and skips the refresh when the same group object is already
     * the root, since the check compares references.
     */
    public void setJoinType(DatasetGroup join) {
        NodeBuilder input = (NodeBuilder)this.treeViewer.getInput();
        if (input == null) {
            return;
        }

        if (input.rootDataset == join) {
            return;
        }

        input.rootDataset = join;
        refresh();
    }

    /**
     * Columns are packed after the refresh and expansion, so the widths fit every visible row,
     * padding included.
     */
    public void refresh() {
        this.treeViewer.refresh();
        this.treeViewer.expandAll();

        TreeColumn[] columns = this.treeViewer.getTree().getColumns();
        for (TreeColumn column : columns) {
            column.pack();
        }
    }

    public void setEditPropertiesHandler(BiConsumer editPropertiesHandler) {
        this.editPropertiesHandler = editPropertiesHandler;
    }

    public void setCleanupHandler(Runnable cleanupHandler) {
        this.cleanupHandler = cleanupHandler;
    }

    public void setSelectionHandler(BiConsumer selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    /**
     * Returns null unless exactly one node is selected, so an empty or multiple selection produces
     * no node-specific menu items.
     */
    private RelationshipTreeNode getSingleSelection() {
        List selectedItems = getSelectedItems();
        if (selectedItems.size() != 1) {
            return null;
        }

        return (RelationshipTreeNode) selectedItems.get(0);
    }

    private List getSelectedItems() {
        List result = new ArrayList();
        for (Object resultObject : treeViewer.getStructuredSelection().toList()) {
            RelationshipTreeNode resultAggregaton = (RelationshipTreeNode)resultObject;
            result.add(resultAggregaton);
        }

        return result;
    }

    /**
     * Returns a Pair of the node's table and its dataset only when a single DatasetNode is
     * selected; otherwise it returns null.
     */
    public Pair getSelectedPair() {
        RelationshipTreeNode treeNode = getSingleSelection();
        if (treeNode instanceof DatasetNode) {
            return new Pair(treeNode.getTable(), ((DatasetNode) treeNode).getDataset());
        }

        return null;
    }

    /**
     * Joins one "parent.col = child.col" term per column pair with " AND ": parent "o", child "c"
     * and pairs (id, order_id) and (region, region) give "o.id = c.order_id AND o.region =
     * c.region". An empty list gives an empty string.
     */
    static String buildJoinCondition(String parentTableAlias, String childTableAlis, List<ColumnPair> nestingColumns) {
        return (String) nestingColumns.stream().map((c) -> {
            return String.format("%s.%s = %s.%s", parentTableAlias, c.getParentTableColumn(), childTableAlis, c.getChildTableColumn());
        }).collect(Collectors.joining(" AND "));
    }
}

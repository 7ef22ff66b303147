/*
 * Shows a DatasetConfiguration as a three-column tree (field name, source dataset, source column)
 * and turns the current selection into context-menu actions that run against a FieldOperations
 * presenter. buildMenuActions resolves from the selection a relationship, a target object, a
 * field, an array and the removable fields, and registers a lambda under an ActionType for each
 * one found. fillContextMenu then turns only the present keys into menu items, rebuilding the menu
 * on every call. The static helpers map a ConfigMutation to its icon, dataset label, detail text,
 * colour, column name and child tree nodes. The presenter must be set with setPresenter before any
 * action runs, because each lambda calls it when executed.
 */
package t3.dataman.fieldtree;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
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
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

import app.utils.LambdaUtils;
import app.utils.TriConsumer;
import t3.utils.docexport.ContextNode;
import t3.utils.docexport.ValueFromSqlColumnNode;
import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.ConfigQuery;
import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.DatasetGroup;
import t3.utils.docexport.DatasetRelation;
import t3.utils.docexport.ValidationResult;
import t3.utils.docexport.ObjectField;
import t3.utils.docexport.AbstractContextNode;
import app.utils.docsview.IconProvider;
import app.utils.document.FieldType;
import t3.utils.gui.ActivationStrategy;
import t3.dataman.actions.MenuBuilder;
import t3.dataman.actions.MenuHelper;

class FieldTreePane extends Composite {

    private final TreeViewer treeViewer;
    /**
     * Read when an action runs, not when the action map is built, so a presenter replaced
     * afterwards is the one that receives already built actions.
     */
    FieldOperations presenter;
    /**
     * Defaults to a no-op, so the field holds a usable listener before setChangeListener is
     * called.
     */
    TriConsumer changeListener = LambdaUtils.noOpTriConsumer();
    FieldNode selectedNode;

    public FieldTreePane(Composite parent, int style) {
        super(parent, style);

        // With TreeColumnLayout the composite holds only the tree. The equal weights of 1 give
        // each of the three columns a third of the width.
        TreeColumnLayout columnLayout = new TreeColumnLayout();
        setLayout(columnLayout);
        // MULTI enables multi-selection, which getSelectedFields needs to remove several fields at
        // once. FULL_SELECTION makes a click anywhere in a row select that row.
        treeViewer = new TreeViewer(this, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
        // Hash lookup lets the viewer map elements to items through their equals and hashCode,
        // which refresh and editElement on TreeNode instances use.
        treeViewer.setUseHashlookup(true);
        TreeViewerColumn nameColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        columnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(1));
        nameColumn.getColumn().setText("Field name");
        nameColumn.setLabelProvider(new ItemLabelProvider(this));
        TreeViewerColumn datasetColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        columnLayout.setColumnData(datasetColumn.getColumn(), new ColumnWeightData(1));
        datasetColumn.getColumn().setText("Source dataset");
        datasetColumn.setLabelProvider(new SourceDatasetLabelProvider(this));
        TreeViewerColumn keyColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        columnLayout.setColumnData(keyColumn.getColumn(), new ColumnWeightData(1));
        keyColumn.getColumn().setText("Source column");
        keyColumn.setLabelProvider(new SourceColumnLabelProvider(this));
        // Only the name column gets text editing support. The dataset and column cells get
        // EditTriggerSupport instead.
        nameColumn.setEditingSupport(new FieldNameEditingSupport(this, treeViewer));
        Lists.newArrayList(datasetColumn, keyColumn).forEach(col -> col.setEditingSupport(new EditTriggerSupport(FieldTreePane.this, treeViewer)));
        // TABBING_CYCLE_IN_ROW moves an open editor between the editable cells of the same row
        // with Tab. KEEP_EDITOR_ON_DOUBLE_CLICK stops a double click from closing the editor.
        TreeViewerEditor.create(treeViewer, new ActivationStrategy(treeViewer),
                ColumnViewerEditor.TABBING_CYCLE_IN_ROW | ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK);

        treeViewer.setContentProvider(new TreeContentProvider());
        treeViewer.getTree().setHeaderVisible(true);
        ColumnViewerToolTipSupport.enableFor(treeViewer);
        Tree tree = treeViewer.getTree();
        // The menu starts empty. Its items are supplied through the listener, which receives both
        // this pane and the menu.
        Menu menu = new Menu(tree);
        tree.setMenu(menu);
        menu.addMenuListener(new ContextMenuShowListener(this, menu));
        configureDragAndDrop();
        // Delete key handling sits in DeleteKeyListener, matching the SWT.DEL accelerator shown on
        // the remove items in fillContextMenu.
        treeViewer.getControl().addKeyListener(new DeleteKeyListener(this));
    }

    /**
     * Drag and drop carries text and allows only move operations. The source and drop listeners
     * both receive this pane.
     */
    private void configureDragAndDrop() {
        Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
        treeViewer.addDragSupport(DND.DROP_MOVE, transfers, new TreeDragSourceListener(this));
        treeViewer.addDropSupport(DND.DROP_MOVE, transfers, new TreeDropListener(this, treeViewer));
    }

    /**
     * Collapses the selection to the distinct schemas of the selected nodes. It returns a group
     * only when exactly one remains: two fields of the same group give that group, while fields
     * from two groups or an empty selection give null.
     */
    public DatasetGroup getSingleSelection() {
        List<DatasetGroup> selections = getSelectedNodes().stream().map(TreeNode::getSchema).distinct().collect(Collectors.toList());
        return selections.size() == 1 ? selections.get(0) : null;
    }

    /**
     * Only keys produced by buildMenuActions become items. They are grouped into four sections:
     * relationship, additions, edit or rename, and clearing or removal.
     */
    final void fillContextMenu(Menu menu) {
        Map<ActionType, Runnable> menuActions = buildMenuActions();
        MenuBuilder builder = new MenuBuilder();
        if (menuActions.containsKey(ActionType.ADD_ONE_TO_ONE)) {
            builder.addEnabledItem("Add &one-to-one relationship", menuActions.get(ActionType.ADD_ONE_TO_ONE));
        }
        builder.startSection();
        if (menuActions.containsKey(ActionType.ADD_FINAL_FIELD)) {
            builder.addEnabledItem("Add &field", menuActions.get(ActionType.ADD_FINAL_FIELD));
        }
        if (menuActions.containsKey(ActionType.ADD_ARRAY_FIELD)) {
            builder.addEnabledItem("Add &array field", menuActions.get(ActionType.ADD_ARRAY_FIELD));
        }
        if (menuActions.containsKey(ActionType.ADD_OBJECT_FIELD)) {
            builder.addEnabledItem("Add &object field", menuActions.get(ActionType.ADD_OBJECT_FIELD));
        }
        if (menuActions.containsKey(ActionType.SET_OBJECT_AS_CONTENT_OF_ARRAY)) {
            builder.addEnabledItem("Add object as content of the array", menuActions.get(ActionType.SET_OBJECT_AS_CONTENT_OF_ARRAY));
        }
        if (menuActions.containsKey(ActionType.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY)) {
            builder.addEnabledItem("Add final value as content of the array", menuActions.get(ActionType.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY));
        }
        if (menuActions.containsKey(ActionType.SET_ARRAY_AS_CONTENT_OF_ARRAY)) {
            builder.addEnabledItem("Add sub-array as content of the array", menuActions.get(ActionType.SET_ARRAY_AS_CONTENT_OF_ARRAY));
        }
        builder.startSection();
        // When both EDIT and RENAME exist, a single combined item is added and it runs the EDIT
        // action.
        if (menuActions.containsKey(ActionType.EDIT) && menuActions.containsKey(ActionType.RENAME)) {
            builder.addEnabledItem("&Edit / Rename", menuActions.get(ActionType.EDIT));
        } else if (menuActions.containsKey(ActionType.EDIT)) {
            builder.addEnabledItem("&Edit", menuActions.get(ActionType.EDIT));
        } else if (menuActions.containsKey(ActionType.RENAME)) {
            builder.addEnabledItem("R&ename", menuActions.get(ActionType.RENAME));
        }
        builder.startSection();
        if (menuActions.containsKey(ActionType.CLEAR_ARRAY)) {
            builder.addEnabledItem("&Clear content", menuActions.get(ActionType.CLEAR_ARRAY));
        }
        // buildMenuActions puts at most one of the two remove keys, so at most one Delete-labelled
        // item appears.
        if (menuActions.containsKey(ActionType.REMOVE_ONE_FIELD)) {
            builder.addShortcutItem("&Remove this field", SWT.DEL, menuActions.get(ActionType.REMOVE_ONE_FIELD));
        }
        if (menuActions.containsKey(ActionType.REMOVE_MULTIPLE_FIELDS)) {
            builder.addShortcutItem("&Remove selected fields", SWT.DEL, menuActions.get(ActionType.REMOVE_MULTIPLE_FIELDS));
        }
        // Existing items are removed before adding new ones, so repeated calls reflect the current
        // selection instead of accumulating items.
        MenuHelper.clearItems(menu);
        MenuHelper.addMenuSections(menu, builder);
    }

    /**
     * Each block resolves one target from the selection and registers actions only if that target
     * exists. A later put on the same key replaces an earlier one, which affects EDIT.
     */
    public Map<ActionType, Runnable> buildMenuActions() {
        DatasetConfiguration tree = (DatasetConfiguration) treeViewer.getInput();
        ConfigQuery query = new ConfigQuery(tree);
        Map<ActionType, Runnable> menuActions = new EnumMap<>(ActionType.class);
        AbstractContextNode selectedRelationship = getSelectedRelationship();
        if (selectedRelationship != null) {
            // Each lambda captures the nodes resolved now, so running an action later acts on the
            // selection as it stood when the map was built.
            menuActions.put(ActionType.ADD_ONE_TO_ONE, () -> presenter.addOneToOne(selectedRelationship));
        }
        ObjectField targetObject = findTargetObject(query);
        if (targetObject != null) {
            menuActions.put(ActionType.ADD_FINAL_FIELD, () -> presenter.addFinalField(targetObject));
            menuActions.put(ActionType.ADD_ARRAY_FIELD, () -> presenter.addArrayField(targetObject));
            menuActions.put(ActionType.ADD_OBJECT_FIELD, () -> presenter.addObjectField(targetObject));
        }
        FieldNode fieldNode = getSelectedFieldNode();
        if (fieldNode != null) {
            ObjectField nodeOwner = fieldNode.owner;
            // A field whose value is a column gets EDIT through renameField with its current name.
            // Every single field node also gets RENAME, which opens the in-place editor on column
            // 0, the field name.
            if (fieldNode.value instanceof ValueFromSqlColumnNode) {
                menuActions.put(ActionType.EDIT, () -> presenter.renameField(nodeOwner, fieldNode.fieldName));
            }
            menuActions.put(ActionType.RENAME, () -> treeViewer.editElement(fieldNode, 0));
        }
        ContextNode selectedArrayNode = getSelectedArrayNode();
        if (selectedArrayNode != null) {
            // An array with no content offers the three ways to set content. An array that already
            // has content offers only clearing.
            if (selectedArrayNode.getContent() == null) {
                menuActions.put(ActionType.SET_OBJECT_AS_CONTENT_OF_ARRAY, () -> presenter.setObjectAsArrayContent(selectedArrayNode));
                menuActions.put(ActionType.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY, () -> presenter.setFinalValueAsArrayContent(selectedArrayNode));
                menuActions.put(ActionType.SET_ARRAY_AS_CONTENT_OF_ARRAY, () -> presenter.setArrayAsArrayContent(selectedArrayNode));
            } else {
                menuActions.put(ActionType.CLEAR_ARRAY, () -> presenter.clearArray(selectedArrayNode));
            }
        }
        // This block comes after the field-node EDIT, so if both applied, editRelation would
        // replace that action.
        TreeNode selectedNode = getSingleSelectedNode();
        if (selectedNode instanceof DirectValueNode) {
            ConfigMutation node = ((DirectValueNode) selectedNode).value;
            if (node instanceof ValueFromSqlColumnNode) {
                menuActions.put(ActionType.EDIT, () -> presenter.editRelation((ValueFromSqlColumnNode) node));
            }
        }
        if (selectedNode instanceof FieldNode) {
            FieldNode field = (FieldNode) selectedNode;
            // Move actions use the parent object the query finds for the field's value rather than
            // fieldNode.owner. They are left out when the query finds no parent.
            ObjectField owner = query.getParentObject(field.value);
            if (owner != null) {
                menuActions.put(ActionType.MOVE_FIELD_UP, () -> presenter.moveFieldUp(owner, field.fieldName));
                menuActions.put(ActionType.MOVE_FIELD_DOWN, () -> presenter.moveFieldDown(owner, field.fieldName));
            }
        }
        List<Pair<ObjectField, String>> selectedFields = getSelectedFields();
        // One field and several fields map to different keys only so the menu can label them
        // differently. Both call removeFields with the whole list.
        if (!selectedFields.isEmpty()) {
            if (selectedFields.size() == 1) {
                menuActions.put(ActionType.REMOVE_ONE_FIELD, () -> presenter.removeFields(selectedFields));
            } else {
                menuActions.put(ActionType.REMOVE_MULTIPLE_FIELDS, () -> presenter.removeFields(selectedFields));
            }
        }
        return menuActions;
    }

    /**
     * Picks where new fields go, in order of priority: the root's object content; a selected field
     * that is itself an object; the object content of the selected array; otherwise the object
     * owning the selected field. For example, selecting a column field inside object X adds
     * siblings in X, while selecting X adds children. Any multi-selection gives null.
     */
    private ObjectField findTargetObject(ConfigQuery query) {
        TreeNode singleNode = getSingleSelectedNode();
        if (singleNode instanceof RootNode) {
            return ((RootNode) singleNode).root.getObjectContent();
        }
        if (singleNode instanceof FieldNode) {
            ConfigMutation value = ((FieldNode) singleNode).value;
            if (value instanceof ObjectField) {
                return (ObjectField) value;
            }
        }
        ContextNode selectedArrayNode = getSelectedArrayNode();
        if (selectedArrayNode != null && selectedArrayNode.getContent() instanceof ObjectField) {
            return (ObjectField) selectedArrayNode.getContent();
        }
        if (singleNode instanceof FieldNode) {
            ObjectField owner = query.getParentObject(((FieldNode) singleNode).value);
            if (owner != null) {
                return owner;
            }
        }
        return null;
    }

    private FieldNode getSelectedFieldNode() {
        TreeNode singleNode = getSingleSelectedNode();
        if (singleNode instanceof FieldNode) {
            return (FieldNode) singleNode;
        }
        return null;
    }

    /**
     * Returns the root's context, or the value of a field or direct value node when that value is
     * an AbstractContextNode. It returns null for no selection, multi-selection or any other node
     * kind.
     */
    private AbstractContextNode getSelectedRelationship() {
        TreeNode singleNode = getSingleSelectedNode();
        if (singleNode == null) {
            return null;
        }
        if (singleNode instanceof RootNode) {
            return ((RootNode) singleNode).root;
        }
        if (singleNode instanceof FieldNode) {
            ConfigMutation value = ((FieldNode) singleNode).value;
            if (value instanceof AbstractContextNode) {
                return (AbstractContextNode) value;
            }
        }
        if (singleNode instanceof DirectValueNode) {
            ConfigMutation value = ((DirectValueNode) singleNode).value;
            if (value instanceof AbstractContextNode) {
                return (AbstractContextNode) value;
            }
        }
        return null;
    }

    /**
     * First checks the selected node itself. For NoContentNode and EmptyObjectNode placeholders it
     * falls back to their parent node, so selecting a placeholder still targets the enclosing
     * array.
     */
    private ContextNode getSelectedArrayNode() {
        TreeNode singleNode = getSingleSelectedNode();
        if (singleNode == null) {
            return null;
        }
        ContextNode result = findArrayNode(singleNode);
        if (result != null) {
            return result;
        }
        if (singleNode instanceof NoContentNode) {
            result = findArrayNode(singleNode.getParentNode());
            if (result != null) {
                return result;
            }
        }
        if (singleNode instanceof EmptyObjectNode) {
            result = findArrayNode(singleNode.getParentNode());
            if (result != null) {
                return result;
            }
        }
        if (singleNode instanceof DirectValueNode) {
            ConfigMutation value = ((DirectValueNode) singleNode).value;
            if (value instanceof ContextNode) {
                return (ContextNode) value;
            }
        }
        return null;
    }

    /**
     * Only FieldNode and DirectValueNode carry a value here. It is returned when it is a
     * ContextNode, the kind this pane shows with the array icon.
     */
    private ContextNode findArrayNode(TreeNode singleNode) {
        if (singleNode instanceof FieldNode) {
            ConfigMutation value = ((FieldNode) singleNode).value;
            if (value instanceof ContextNode) {
                return (ContextNode) value;
            }
        }
        if (singleNode instanceof DirectValueNode) {
            ConfigMutation value = ((DirectValueNode) singleNode).value;
            if (value instanceof ContextNode) {
                return (ContextNode) value;
            }
        }
        return null;
    }

    /**
     * Maps each selected FieldNode to its (owner, field name) pair and ignores other node kinds.
     * The list is empty when no field is selected.
     */
    private List<Pair<ObjectField, String>> getSelectedFields() {
        return LambdaUtils.filterByType(getSelectedNodes(), FieldNode.class).stream().map(n -> new Pair<>(n.owner, n.fieldName)).collect(Collectors.toList());
    }

    /**
     * Null unless exactly one node is selected. The single-target helpers above rely on this to
     * offer no actions for a multi-selection.
     */
    final TreeNode getSingleSelectedNode() {
        List<TreeNode> selectedNodes = getSelectedNodes();
        return selectedNodes.size() == 1 ? selectedNodes.get(0) : null;
    }

    DatasetConfiguration getInput() {
        return (DatasetConfiguration) treeViewer.getInput();
    }

    /**
     * Expands every level so the whole configuration is open after a new input.
     */
    public void setInput(DatasetConfiguration input) {
        treeViewer.setInput(input);
        treeViewer.expandAll();
    }

    public void refresh() {
        // Re-expands after the refresh so that nodes the refresh added also show open.
        treeViewer.refresh();
        treeViewer.expandAll();
    }

    public void setPresenter(FieldOperations presenter) {
        this.presenter = presenter;
    }

    public void addSelectionListener(Runnable listener) {
        // The selection event itself is dropped; the runnable receives nothing and must read the
        // selection from the pane.
        treeViewer.addSelectionChangedListener(e -> listener.run());
    }

    public void setChangeListener(TriConsumer<ObjectField, String, String> listener) {
        this.changeListener = listener;
    }

    /**
     * Copies the viewer's selection and casts each element to TreeNode. A non-TreeNode element
     * would throw ClassCastException.
     */
    private List<TreeNode> getSelectedNodes() {
        List<?> list = new ArrayList<>(treeViewer.getStructuredSelection().toList());
        return list.stream().map(o -> (TreeNode) o).collect(Collectors.toList());
    }

    /**
     * A column value uses the icon for its preferred Mongo type, a ContextNode the array icon and
     * an ObjectField the object icon. Other values, including null, get no image.
     */
    static Image imageFor(ConfigMutation node) {
        if (node instanceof ValueFromSqlColumnNode) {
            return IconProvider.getTypeIcon(((ValueFromSqlColumnNode) node).getMongoPreferredType());
        } else if (node instanceof ContextNode) {
            return IconProvider.getTypeIcon(FieldType.ARRAY);
        } else if (node instanceof ObjectField) {
            return IconProvider.getTypeIcon(FieldType.OBJECT);
        }
        return null;
    }

    /**
     * For a context node this is the main dataset name plus the count of one-to-one relations. For
     * example, main dataset "orders" with two relations gives "orders + 2", and with none just
     * "orders". Objects and other values give an empty string.
     */
    static String labelFor(ConfigMutation value) {
        if (value instanceof ValueFromSqlColumnNode) {
            return ((ValueFromSqlColumnNode) value).getColumnReference().getDatasetName();
        } else if (value instanceof AbstractContextNode) {
            DatasetGroup group = ((AbstractContextNode) value).getContext();
            String datasetName = group.getMainDataset().getName();
            int members = group.getOneToOneRelationships().size();
            if (members > 0) {
                datasetName += " + " + members;
            }
            return datasetName;
        } else if (value instanceof ObjectField) {
            return "";
        }
        return "";
    }

    /**
     * Lists the main dataset first, then each related dataset, joined by ", ", for example "A, B,
     * C". It returns null when there are no one-to-one relations or the node is not a context
     * node.
     */
    static String detailFor(ConfigMutation node) {
        if (node instanceof AbstractContextNode) {
            DatasetGroup group = ((AbstractContextNode) node).getContext();
            if (group.getOneToOneRelationships().isEmpty()) {
                return null;
            }
            List<String> datasetNames = new ArrayList<>();
            datasetNames.add(group.getMainDataset().getName());
            for (DatasetRelation member : (List<DatasetRelation>) group.getOneToOneRelationships()) {
                datasetNames.add(member.getDataset().getName());
            }
            return String.join(", ", datasetNames);
        }
        return null;
    }

    /**
     * Returns red when the validation result lists this exact node as invalid, otherwise blue for
     * any context node, otherwise null. highlights is read only for column and context nodes, so
     * it must be non-null for those.
     */
    static Color colorFor(ConfigMutation node, ValidationResult highlights) {
        boolean highlight = false;
        if (node instanceof ValueFromSqlColumnNode) {
            highlight = highlights.getInvalidValueNodes().contains(node);
        } else if (node instanceof AbstractContextNode) {
            highlight = highlights.getInvalidContextNodes().contains(node);
        }
        if (highlight) {
            return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
        }
        if (node instanceof AbstractContextNode) {
            return Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
        }
        return null;
    }

    /**
     * Returns an empty string rather than null for any node that is not a column value.
     */
    static String columnFor(ConfigMutation node) {
        if (node instanceof ValueFromSqlColumnNode) {
            return ((ValueFromSqlColumnNode) node).getColumnReference().getColumn();
        }
        return "";
    }

    /**
     * An object yields one FieldNode per field in list order, or a single EmptyObjectNode
     * placeholder when it has no fields. A column or array value yields one DirectValueNode
     * wrapping itself. Null yields a NoContentNode placeholder, and any other kind yields no
     * children.
     */
    static List<TreeNode> childNodesOf(TreeNode parent, ConfigMutation node) {
        if (node instanceof ObjectField) {
            ObjectField object = (ObjectField) node;
            if (object.getFields().isEmpty()) {
                return Collections.singletonList(new EmptyObjectNode(parent, object));
            }
            return ((List<Pair<String, ConfigMutation>>) object.getFields()).stream().map(entry -> (TreeNode) new FieldNode(parent, object, entry.getKey(), entry.getValue())).collect(Collectors.toList());
        } else if (node instanceof ValueFromSqlColumnNode) {
            return Collections.singletonList(new DirectValueNode(parent, node));
        } else if (node instanceof ContextNode) {
            return Collections.singletonList(new DirectValueNode(parent, node));
        } else if (node == null) {
            return Collections.singletonList(new NoContentNode(parent));
        }
        return Collections.emptyList();
    }

}

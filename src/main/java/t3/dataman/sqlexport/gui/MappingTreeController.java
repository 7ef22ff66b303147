/*
 * Runs the editing actions on a tree of field mappings: adding children and siblings, editing,
 * removing, reordering, toggling export inclusion and setting the primary key. The controller
 * wires a selection callback, a key listener and a menu-show listener into the view. All three
 * route into the same action methods, and each action is paired with a can-method that checks the
 * current selection. The context menu is rebuilt each time it opens, with each item enabled from
 * those checks. Actions read the selection from the view, change the mapping model and then select
 * or reveal the affected mapping.
 */
package t3.dataman.sqlexport.gui;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

import app.utils.OperatingSystem;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.sqlexport.schema.DocumentNode;
import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.sqlexport.mongomappings.ContainerMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.LinkMode;
import t3.utils.sqlexport.mongomappings.PrimaryKeyMapping;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

public class MappingTreeController {
    /**
     * Accelerator values shown on the context menu items in populateMenu; MappingKeyListener
     * matches its own key codes and does not read these constants.
     */
    public static final int ACCEL_EDIT               = 13;
    public static final int ACCEL_ADD_CHILD          = SWT.ALT + 'K';
    public static final int ACCEL_ADD_SIBLING        = SWT.ALT + 'J';
    public static final int ACCEL_DELETE             = 127;
    public static final int ACCEL_MOVE_UP            = SWT.MOD1 + 16777217;
    public static final int ACCEL_MOVE_DOWN          = SWT.MOD1 + 16777218;
    public static final int ACCEL_INCLUDE_IN_EXPORT  = SWT.MOD1 + 'I';

    /**
     * Supplies the selection, shell and tree viewer. MenuShowListener also reads this field
     * through package access.
     */
    final MappingTreeComposite view;

    public MappingTreeController(MappingTreeComposite view) {
        this.view = view;
        // The view's selection callback opens the editor for the selected mapping whenever one
        // exists.
        this.view.setSelectionListener(mapping -> {
          if (canEdit()) {
            editSelected();
          }
        });

        // The tree must already carry a context menu, because getMenu() is dereferenced here to
        // attach the listener that rebuilds it.
        Tree tree = this.view.getTreeViewer().getTree();
        tree.addKeyListener(createKeyListener());
        tree.getMenu().addMenuListener(createMenuListener());
    }

    /**
     * A child can only be added under a container mapping that is not marked ignored, and the
     * container itself must also accept another field.
     */
    public boolean canAddChild() {
        FieldMapping mapping = view.getSelectedMapping();
        if (mapping == null || mapping.isIgnore()) {
            return false;
        }
        if (!(mapping instanceof ContainerMapping)) {
            return false;
        }

        ContainerMapping parent = (ContainerMapping)mapping;
        return parent.canAddField();
    }

    /**
     * The container creates a draft field, and the dialog edits it; only when the user presses OK
     * is the result linked and added to the container.
     */
    public void addChild() {
        FieldMapping mapping = view.getSelectedMapping();
        if (mapping instanceof ContainerMapping) {
            ContainerMapping parent = (ContainerMapping)mapping;
            FieldMapping child = parent.createField();
            // A null draft means the container has nothing more to offer, so the action quietly
            // does nothing.
            if (child == null) {
                return;
            }

            Shell shell = view.getShell();
            FieldMappingDialog dialog = new FieldMappingDialog(shell, child);
            if (dialog.open() == Window.OK) {
                // The dialog may return a different object from the draft it was given, so the
                // returned mapping is the one inserted.
                child = dialog.getMapping();
                // Container results get their own child mappings populated before they enter the
                // tree.
                linkToParent(child);
                parent.addField(child);
                view.revealMapping(child, 1);
            }
        }
    }

    /**
     * Requires a selected mapping with a parent container that accepts another field; top-level
     * mappings with no parent get no siblings.
     */
    public boolean canAddSibling() {
        FieldMapping mapping = view.getSelectedMapping();
        if (mapping == null) {
            return false;
        }

        if (mapping.getParentGroup() == null) {
            return false;
        }

        return mapping.getParentGroup().canAddField();
    }

    public void addSibling() {
        FieldMapping mapping = view.getSelectedMapping();
        if (mapping == null || mapping.getParentGroup() == null) {
            return;
        }

        ContainerMapping parent = mapping.getParentGroup();
        FieldMapping sibling = parent.createField();
        if (sibling == null) {
            return;
        }

        Shell shell = view.getShell();
        FieldMappingDialog dialog = new FieldMappingDialog(shell, sibling);
        if (dialog.open() == Window.OK) {
            sibling = dialog.getMapping();
            linkToParent(sibling);
            // The new mapping goes directly after the selected one, not at the end of the parent.
            parent.insertFieldAfter(sibling, mapping);
            view.revealMapping(sibling, 1);
        }
    }

    /**
     * Removal is allowed only when all selected mappings share one non-null parent. For example,
     * two fields of the same group give [group] and return true. One top-level mapping gives
     * [null] and returns false. An empty selection gives an empty list and also returns false.
     */
    public boolean canRemove() {
        List list = parentsOf(view.getSelectedMappings());
        return list.size() == 1 && !list.contains(null);
    }

    /**
     * Maps each mapping to its parent group and removes duplicates, so the size of the result is
     * the number of distinct parents.
     */
    private List parentsOf(List<FieldMapping> list) {
        return (List)list.stream()
            .map(mapping -> ((FieldMapping) mapping).getParentGroup())
            .distinct()
            .collect(Collectors.toList());
    }

    /**
     * Repeats the canRemove check, because the shortcut and the menu item can both reach this
     * method, then asks for confirmation before removing anything.
     */
    public void removeSelected() {
        List selectedMappings = view.getSelectedMappings();
        if (selectedMappings.isEmpty()) {
            return;
        }

        List reducedParents = parentsOf(selectedMappings);
        if (reducedParents.size() != 1 || reducedParents.contains(null)) {
            return;
        }

        // The first selected mapping supplies the field name for the message and the shared
        // parent; the earlier check guarantees that every selected mapping has this same parent.
        FieldMapping mapping = (FieldMapping)selectedMappings.get(0);
        String name = mapping.getFieldInfo().getName();
        ContainerMapping parent = mapping.getParentGroup();

        Shell shell = view.getShell();
        String title = "Delete Field Mapping";
        String msg = "Do you really want to delete the mapping for field \"" + name + "\"?";
        // With more than one mapping selected, the message gives a count instead of a field name.
        if (selectedMappings.size() > 1) {
            title = "Delete Field Mappings";
            msg   = "Do you really want to delete " + selectedMappings.size() + " selected mappings?";
        }
        boolean confirm = Dialogs.openConfirm(shell, title, msg);

        if (confirm) {
            List siblings = parent.getFieldMappings();
            int index     = siblings.indexOf(mapping);
            FieldMapping sibling;

            // The next selection is picked while the mapping is still in the list. With siblings
            // [a, b, c], removing b selects c, removing c selects b, and removing the only child
            // selects the parent.
            if (index < siblings.size() - 1) {
                sibling = (FieldMapping) siblings.get(index + 1);
            }
            else if (index > 0) {
                sibling = (FieldMapping) siblings.get(index - 1);
            }
            else {
                sibling = parent;
            }

            // A single mapping goes through removeField; several go through removeFields in one
            // call.
            if (selectedMappings.size() == 1) {
                parent.removeField(mapping);
            } else {
                 parent.removeFields(selectedMappings);
            }
            view.selectMapping(sibling);
        }

    }



    public boolean canEdit() {
        return view.getSelectedMapping() != null;
    }

    /**
     * Opens the dialog on the selected mapping. What happens next depends on whether the field
     * changed and whether the returned mapping has a compatible class; a cancelled dialog changes
     * nothing.
     */
    public void editSelected() {
        FieldMapping oldMapping = view.getSelectedMapping();
        if (oldMapping == null) {
            return;
        }

        Shell shell   = view.getShell();
        FieldMappingDialog dialog = new FieldMappingDialog(shell, oldMapping);
        if (dialog.open() != Window.OK) {
            return;  // user canceled dialog
        }

        FieldMapping newMapping = dialog.getMapping();
        SourceTable field = oldMapping.getFieldInfo();
        String name       = field.getName();
        ContainerMapping parent = oldMapping.getParentGroup();

        // If the dialog points the mapping at a different source field, the old mapping is
        // replaced under its old field name.
        if (!field.equals(newMapping.getFieldInfo())) {
            // isInstance is true when the new mapping is of the old mapping's class or a subclass.
            // In that case the existing children are carried over instead of being populated
            // again.
            if (oldMapping.getClass().isInstance(newMapping)) {
                copyChildren(newMapping, oldMapping);
            }
            else {
                linkToParent(newMapping);
            }
            parent.setFieldMapping(name, newMapping);
            view.revealMapping(newMapping, 1);
        }
        else if (oldMapping.getClass().isInstance(newMapping)) {
                oldMapping.applyStateFrom(newMapping);
            view.selectMapping(oldMapping);
        }
        else {
            linkToParent(newMapping);
            parent.setFieldMapping(name, newMapping);
            view.revealMapping(newMapping, 1);
        }
    }

    /**
     * Only container mappings are populated, using the link-on-parent mode; plain field mappings
     * pass through unchanged.
     */
    protected void linkToParent(FieldMapping mapping) {
        if (mapping instanceof ContainerMapping) {
            ((ContainerMapping)mapping).populate(LinkMode.LINK_OBJECTS_ON_PARENT);
        }
    }

    /**
     * Appends the old container's child mappings to the new container; nothing happens unless both
     * mappings are containers.
     */
    protected void copyChildren(FieldMapping mapping, FieldMapping original) {
        if (mapping instanceof ContainerMapping && original instanceof ContainerMapping) {
            ContainerMapping target = (ContainerMapping)mapping;
            ContainerMapping old    = (ContainerMapping)original;
            target.appendFields(old.getFieldMappings());
        }
    }

    /**
     * Needs a selected mapping with a parent; the parent then decides whether that position can
     * move up.
     */
    public boolean canMoveUp() {
        FieldMapping mapping = view.getSelectedMapping();
        if (mapping == null) {
            return false;
        }

        ContainerMapping parent = mapping.getParentGroup();
        if (parent == null) {
            return false;
        }

        return parent.canMoveUp(mapping);
    }

    /**
     * There is no null check on the selection, so callers gate this with canMoveUp, as the key
     * listener and the enabled state of the menu item do. Selecting the mapping again keeps the
     * highlight on it after it moves.
     */
    public final void moveUp() {
        FieldMapping mapping = view.getSelectedMapping();
        ContainerMapping parent = mapping.getParentGroup();
        if (parent != null) {
            parent.moveUp(mapping);
            view.selectMapping(mapping);
        }
    }

    public boolean canMoveDown() {
        FieldMapping mapping = view.getSelectedMapping();
        if (mapping == null) {
            return false;
        }

        ContainerMapping parent = mapping.getParentGroup();
        if (parent == null) {
            return false;
        }

        return parent.canMoveDown(mapping);
    }

    /**
     * Mirrors moveUp and has the same precondition, which canMoveDown checks.
     */
    public void moveDown() {
        FieldMapping mapping = view.getSelectedMapping();
        ContainerMapping parent = mapping.getParentGroup();
        if (parent != null) {
            parent.moveDown(mapping);
            view.selectMapping(mapping);
        }
    }

    /**
     * Uses the same rule as removal: the selection must be non-empty and share a single non-null
     * parent.
     */
    public boolean canIncludeInExport() {
        List list = parentsOf(view.getSelectedMappings());
        return list.size() == 1 && !list.contains(null);
    }

    /**
     * True only when the selection passes canIncludeInExport and no selected mapping has its
     * ignore flag set; a mixed selection therefore reads as not included.
     */
    public boolean isIncludedInExport() {
        boolean anyIgnore = view.getSelectedMappings().stream()
            .noneMatch(FieldMapping::isIgnore);
        return canIncludeInExport() && anyIgnore;
    }

    /**
     * Inclusion is the inverse of the ignore flag, and it is applied to every selected mapping
     * only when they share one parent.
     */
    public void setIncludedInExport(boolean exportable) {
        if (canIncludeInExport()) {
            view.getSelectedMappings().forEach(mapping -> mapping.setIgnore(!exportable));
        }
    }




    private KeyAdapter createKeyListener() {
        return new MappingKeyListener(this);
    }



    private MenuListener createMenuListener() {
        return new MenuShowListener(this);
    }

    /**
     * Runs each time the menu is shown. It rebuilds the items from the current selection, so the
     * enabled states and the check mark always match what is selected.
     */
    final void populateMenu(Menu menu) {
        // Disposes the items from the previous showing; without this, each opening would append a
        // duplicate set.
        MenuItem items[] = menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }

        TreeViewer treeViewer = view.getTreeViewer();
        Object selectedObject = treeViewer.getStructuredSelection().getFirstElement();
        // If the first selected element is not a field mapping, the menu is left empty.
        if (selectedObject instanceof FieldMapping) {


            MenuItem editItem = new ActionMenuItem(menu, SWT.PUSH);
            editItem.setText("Edit");
            editItem.addSelectionListener(new EditListener(this));
            editItem.setAccelerator(ACCEL_EDIT);
            editItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/edit_gt.png"));
            editItem.setEnabled(canEdit());

            MenuItem addChildItem = new ActionMenuItem(menu, SWT.PUSH);
            addChildItem.setText("Add Child");
            addChildItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/add_child.png"));
            addChildItem.addSelectionListener(new AddChildListener(this));
            addChildItem.setAccelerator(ACCEL_ADD_CHILD);
            addChildItem.setEnabled(canAddChild());

            MenuItem addSiblingItem = new ActionMenuItem(menu, SWT.PUSH);
            addSiblingItem.setText("Add Sibling");
            addSiblingItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/add_sibling.png"));
            addSiblingItem.addSelectionListener(new AddSiblingListener(this));
            addSiblingItem.setAccelerator(ACCEL_ADD_SIBLING);
            addSiblingItem.setEnabled(canAddSibling());

            MenuItem deleteItem = new ActionMenuItem(menu, SWT.PUSH);
            deleteItem.setText("Remove");
            deleteItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/delete_gt.png"));
            deleteItem.addSelectionListener(new RemoveListener(this));
            deleteItem.setAccelerator(ACCEL_DELETE);
            deleteItem.setEnabled(canRemove());

            new MenuItem(menu, SWT.SEPARATOR);

            MenuItem includeInExportItem = new ActionMenuItem(menu, SWT.CHECK);
            includeInExportItem.setText("Include in Export");
            includeInExportItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/check_box.png"));
            includeInExportItem.addSelectionListener(new IncludeInExportListener(this, includeInExportItem));
            includeInExportItem.setAccelerator(ACCEL_INCLUDE_IN_EXPORT);
            includeInExportItem.setEnabled(canIncludeInExport());
            includeInExportItem.setSelection(isIncludedInExport());

            new MenuItem(menu, SWT.SEPARATOR);

            MenuItem moveUpItem = new ActionMenuItem(menu, SWT.PUSH);
            moveUpItem.setText("Move Up");
            moveUpItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_up.png"));
            moveUpItem.addSelectionListener(new MoveUpListener(this));
            // The move accelerators are not shown on Windows, but the key listener still handles
            // the move shortcuts there.
            if (OperatingSystem.isWindows() == false) {
              moveUpItem.setAccelerator(ACCEL_MOVE_UP);
            }
            moveUpItem.setEnabled(canMoveUp());

            MenuItem moveDownItem = new ActionMenuItem(menu, SWT.PUSH);
            moveDownItem.setText("Move Down");
            moveDownItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_down.png"));
            moveDownItem.addSelectionListener(new MoveDownListener(this));
            if (OperatingSystem.isWindows() == false) {
              moveDownItem.setAccelerator(ACCEL_MOVE_DOWN);
            }
            moveDownItem.setEnabled(canMoveDown());

            FieldMapping mapping = (FieldMapping)selectedObject;
            ContainerMapping parentMapping = mapping.getParentGroup();
            // Primary-key items appear only for direct children of a schema mapping.
            if (parentMapping instanceof SchemaMapping) {

                new MenuItem(menu, SWT.SEPARATOR);

                SchemaMapping schemaMapping = (SchemaMapping)parentMapping;
                PrimaryKeyMapping primaryKey = schemaMapping.getPrimaryKey();

                // This stays null when the table has no id field, and the equals check below then
                // turns out false, which disables "Set Primary Key".
                String primaryKeyFieldName = null;
                DocumentNode table = (DocumentNode)schemaMapping.getFieldInfo().getNode();
                SourceTable key = table.getIdField();
                if (key != null) {
                    primaryKeyFieldName = key.getName();
                }

                MenuItem setPrimaryKeyItem = new ActionMenuItem(menu, SWT.PUSH);
                setPrimaryKeyItem.setText("Set Primary Key");
                setPrimaryKeyItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/key.png"));
                setPrimaryKeyItem.addSelectionListener(new SetPrimaryKeyListener(this, mapping, schemaMapping));
                // Enabled only for the mapping whose field name matches the table's id field, when
                // the schema accepts that mapping as a key and it is not already the key.
                boolean enabled = mapping.getFieldInfo().getName().equals(primaryKeyFieldName)
                        && schemaMapping.canBePrimaryKey(mapping)
                        && mapping != schemaMapping.getPrimaryKey();
                setPrimaryKeyItem.setEnabled(enabled);

                MenuItem unsetPrimaryKeyItem = new ActionMenuItem(menu, SWT.PUSH);
                unsetPrimaryKeyItem.setText("Unset Primary Key");
                unsetPrimaryKeyItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/key_delete.png"));
                unsetPrimaryKeyItem.addSelectionListener(new UnsetPrimaryKeyListener(this, schemaMapping));
                // Unset is enabled only on the mapping that currently is the schema's primary key.
                unsetPrimaryKeyItem.setEnabled(mapping == primaryKey);
            }
        }
    }
}

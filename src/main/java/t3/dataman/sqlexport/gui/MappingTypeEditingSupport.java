/*
 * Combo-box editor that changes which kind of mapping a field uses. The choices are the mapping
 * types that report themselves applicable to the field's source info. Picking a different type
 * builds a fresh mapping from the same source info and attaches it to the old mapping's parent.
 * New containers are populated, and the new mapping replaces the old one under the source name.
 * The new mapping is then selected and, once the edit finishes, fully expanded.
 */
package t3.dataman.sqlexport.gui;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

import t3.utils.sqlexport.mongomappings.ContainerMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.LinkMode;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.schema.SourceTable;

class MappingTypeEditingSupport extends ComboEditingSupport<MongoMappingType> {

    private TreeViewer treeViewer;

    public MappingTypeEditingSupport(TreeViewer treeViewer) {
        super(treeViewer);
        this.treeViewer = treeViewer;
    }

    @Override
    protected boolean canEdit(Object element) {
        FieldMapping fieldMapping = (FieldMapping)element;
        // A parent group is required because a changed type is applied by replacing the mapping
        // inside its parent.
        return !fieldMapping.isIgnore() && fieldMapping.getParentGroup() != null;
    }

    protected String formatMappingType(MongoMappingType type) {
        return type.getDisplayText();
    }

    protected MongoMappingType getMappingType(Object element) {
        return MongoMappingType.forClass(((FieldMapping)element).getClass());
    }

    @Override
    protected void setModelValue(Object element, MongoMappingType type) {
        FieldMapping oldObjMapping = (FieldMapping)element;
        // If the chosen type maps to the class already in use, nothing happens. Reselecting the
        // current type therefore keeps the existing mapping and its settings.
        if (type != null && !Objects.equals(oldObjMapping.getClass(), type.getMappingClass())) {
            ContainerMapping parent = oldObjMapping.getParentGroup();
            SourceTable columnInfo = oldObjMapping.getFieldInfo();
            FieldMapping newObjMapping = type.createMongoMapping(columnInfo);
            // The new mapping is built before this check. When there is no parent, it is discarded
            // and the old mapping stays.
            if (parent == null) {
                return;
            }
            // The new mapping is attached to the parent and populated before being stored under
            // the source name. The stored entry takes the place of the old mapping.
            newObjMapping.attachTo(parent);
            if (newObjMapping instanceof ContainerMapping) {
                ContainerMapping newGroupMapping = (ContainerMapping)newObjMapping;

                // New container mappings link their objects on the parent.
                newGroupMapping.populate(LinkMode.LINK_OBJECTS_ON_PARENT);
            }
            parent.setFieldMapping(columnInfo.getName(), newObjMapping);

            treeViewer.setSelection(new StructuredSelection(newObjMapping), true);
            // Expansion runs later on the UI thread via asyncExec, after the current edit and
            // selection change are handled. It is skipped when the viewer reports nothing to
            // expand.
            treeViewer.getTree().getDisplay().asyncExec(() -> {
                if (treeViewer.isExpandable(newObjMapping)) {
                    treeViewer.expandToLevel(newObjMapping, TreeViewer.ALL_LEVELS);
                }
            });
        }
    }

    protected MongoMappingType[] getApplicableTypes(Object element) {
        FieldMapping oldObjMapping = (FieldMapping)element;
        SourceTable fieldInfo = oldObjMapping.getFieldInfo();
        // For example, if only two of the mapping types accept this field's source info, the combo
        // offers just those two, in enum order.
        return Arrays.stream(MongoMappingType.values()).filter((mt) -> mt.isApplicableFor(fieldInfo))
                .toArray(MongoMappingType[]::new);
    }

    @Override
    protected Object[] getChoices(Object element) {
        return getApplicableTypes(element);
    }

    @Override
    protected Object getModelValue(Object element) {
        return getMappingType(element);
    }

    @Override
    protected String getLabel(Object element) {
        return formatMappingType((MongoMappingType)element);
    }
}

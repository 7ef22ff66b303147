/*
 * Feeds a JFace tree: an array of schema mappings gives the roots, and each container mapping's
 * field mappings give its children. Ignored containers count as leaves in both getChildren and
 * hasChildren, so the expand arrow always agrees with the children actually returned.
 */
package t3.dataman.sqlexport.gui;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.sqlexport.mongomappings.ContainerMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

class MappingTreeContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        // The input must be a SchemaMapping array or null, and any other type throws
        // ClassCastException. A null input gives an empty tree.
        SchemaMapping[] mappings = (SchemaMapping[])inputElement;
        return mappings == null ? new Object[0] : mappings;
    }

    @Override
    public Object[] getChildren(Object element) {
        Object[] ret = new Object[0];
        if (element instanceof ContainerMapping) {
            ContainerMapping mapping = (ContainerMapping)element;
            if (!mapping.isIgnore()) {
                Collection<? extends FieldMapping> fieldMappings = mapping.getFieldMappings();
                ret = fieldMappings.toArray();
            }
        }
        return ret;
    }

    @Override
    public Object getParent(Object element) {
        // Assumes every element asked about is a FieldMapping, and answers with its parent group.
        FieldMapping mapping = (FieldMapping)element;
        return mapping.getParentGroup();
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof ContainerMapping) {
            ContainerMapping mapping = (ContainerMapping)element;
            if (!mapping.isIgnore()) {
                return !mapping.getFieldMappings().isEmpty();
            }
        }
        return false;
    }
}

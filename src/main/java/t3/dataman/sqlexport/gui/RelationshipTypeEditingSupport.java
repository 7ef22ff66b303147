/*
 * Combo editor for the kind of relationship a field mapping has. The choices are the relationship
 * types applicable to the mapping's class, and the current value is found from the class of its
 * existing relationship. Choosing a different type creates a new relationship. It is wired in by
 * connect when the mapping is a RelatedNode, or by attach when it is a RelationshipHolder,
 * depending on which relationship family the new class belongs to.
 */
package t3.dataman.sqlexport.gui;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.viewers.TreeViewer;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.RelatedRelationship;
import t3.utils.sqlexport.mongomappings.HolderRelationship;
import t3.utils.sqlexport.mongomappings.RelatedNode;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.RelationshipType;
import t3.utils.sqlexport.mongomappings.RelationshipHolder;

class RelationshipTypeEditingSupport extends ComboEditingSupport<RelationshipType> {

    public RelationshipTypeEditingSupport(TreeViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean canEdit(Object element) {
        FieldMapping fieldMapping = (FieldMapping)element;
        // As for mapping types, only mappings with a parent group can be edited.
        return !fieldMapping.isIgnore() && fieldMapping.getParentGroup() != null;
    }

    protected String formatRelationshipType(RelationshipType type) {
        return type.getDisplayText();
    }

    protected RelationshipType getRelationshipType(Object element) {
        // Assumes the mapping already has a relationship; its class picks the displayed type.
        return RelationshipType.forClass(((FieldMapping)element).getRelationship().getClass());
    }

    @Override
    protected void setModelValue(Object element, RelationshipType type) {
        FieldMapping fieldMapping = (FieldMapping)element;
        Relationship relationship = fieldMapping.getRelationship();

        if (type != null) {
            Class newRelationshipClass = type.getRelationshipClass();
            // Selecting the type already in use keeps the existing relationship and its settings.
            if (!Objects.equals(relationship.getClass(), newRelationshipClass)) {
                // The RelatedNode pairing is tested first. If neither pairing fits the mapping and
                // the new class, the selection is silently dropped.
                if (fieldMapping instanceof RelatedNode && RelatedRelationship.class.isAssignableFrom(newRelationshipClass)) {
                    Relationship newRelationship = type.createRelationship();
                    ((RelatedNode)fieldMapping).connect((RelatedRelationship)newRelationship);
                } else if (fieldMapping instanceof RelationshipHolder && HolderRelationship.class.isAssignableFrom(newRelationshipClass)) {
                    Relationship newRelationship = type.createRelationship();
                    ((RelationshipHolder)fieldMapping).attach((HolderRelationship)newRelationship);
                }
            }
        }
    }

    protected RelationshipType[] getApplicableRelationshipTypes(Object element) {
        FieldMapping oldObjMapping = (FieldMapping)element;
        // Applicability is decided by the mapping's class alone, not by its state.
        return Arrays.stream(RelationshipType.values()).filter((rt) -> rt.isApplicableFor(oldObjMapping.getClass())).toArray(RelationshipType[]::new);
    }

    @Override
    protected Object[] getChoices(Object element) {
        return getApplicableRelationshipTypes(element);
    }

    @Override
    protected Object getModelValue(Object element) {
        return getRelationshipType(element);
    }

    @Override
    protected String getLabel(Object element) {
        return formatRelationshipType((RelationshipType)element);
    }
}

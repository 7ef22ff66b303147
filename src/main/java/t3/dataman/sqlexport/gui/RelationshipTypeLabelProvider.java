/*
 * Renders the Relationship Type column from the runtime class of a FieldMapping's Relationship,
 * looked up through RelationshipType.forClass. Ignored mappings show "-", mappings with no
 * relationship show an empty cell, and a class with no entry shows "<unknown>"; elements that are
 * not FieldMappings use the base provider. Text and icon apply the same checks in the same order,
 * and the shared colour function greys ignored mappings.
 */
package t3.dataman.sqlexport.gui;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.RelationshipType;

class RelationshipTypeLabelProvider extends ColumnLabelProvider {

    final BiFunction colorFunction;
    final MappingTreeComposite owner;

    RelationshipTypeLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
        this.owner = owner;
        this.colorFunction = colorFunction;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof FieldMapping) {
            String text = "<unknown>";
            FieldMapping field = (FieldMapping) element;

            if (field.isIgnore()) {
                return "-";
            }

            Relationship relation = field.getRelationship();

            // Having no relationship is a normal state, kept apart from ignored: the cell is left
            // blank rather than showing "-".
            if (relation == null) {
                return "";
            }

            RelationshipType info = RelationshipType.forClass(relation.getClass());

            if (info != null) {
                text = info.getDisplayText();
            }

            return text;
        } else {
            return super.getText(element);
        }
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof FieldMapping) {
            FieldMapping field = (FieldMapping) element;

            // Ignored is checked before the relationship, so an ignored mapping never shows a
            // relationship icon even when it has one.
            if (field.isIgnore()) {
                return null;
            }

            Relationship relation = field.getRelationship();

            if (relation == null) {
                return null;
            }

            RelationshipType info = RelationshipType.forClass(relation.getClass());
            return info.getIconImage();
        } else {
            return super.getImage(element);
        }
    }

    @Override
    public Color getForeground(Object t) {
        return (Color) colorFunction.apply(t, super.getForeground(t));
    }
}

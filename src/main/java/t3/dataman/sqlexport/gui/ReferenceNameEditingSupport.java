/*
 * Combo editor that picks the target of a field's relationship. getChoices lists the names of the
 * relationship's candidate targets and keeps a name-to-mapping table. setModelValue uses that
 * table to link a chosen candidate directly, or stores the text as a plain target name when no
 * candidate matches. getChoices must run for an element before its value is set, so the table
 * matches that element's candidates.
 */
package t3.dataman.sqlexport.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.viewers.TreeViewer;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.Relationship;

class ReferenceNameEditingSupport extends ComboEditingSupport<String> {

    /**
     * Empty until the first getChoices call, and replaced as a whole on each call.
     */
    private Map nameToMapping = Collections.emptyMap();

    public ReferenceNameEditingSupport(TreeViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean allowsCustomValue(Object element) {
        // Free text is allowed only when a relationship exists and reports itself valid.
        Relationship relationship = ((FieldMapping)element).getRelationship();
        return relationship != null && relationship.isRelationshipValid();
    }

    @Override
    protected boolean canEdit(Object element) {
        FieldMapping fieldMapping = (FieldMapping)element;
        return !fieldMapping.isIgnore() && fieldMapping.getRelationship() != null;
    }

    /**
     * Identity hooks: labels and typed text pass through unchanged.
     */
    protected String formatName(String name) {
        return name;
    }

    protected String parseName(String displayName) {
        return displayName;
    }

    protected String getName(Object element) {
        FieldMapping fieldMapping = (FieldMapping)element;
        FieldMapping target = fieldMapping.getRelationship().getTargetMapping();
        // Shows the linked target's name if there is one, otherwise the stored free-text target
        // name.
        if (target != null) {
            return Relationship.nameOf(target);
        } else {
            return fieldMapping.getRelationship().getTargetName();
        }
    }

    @Override
    protected void setModelValue(Object element, String name) {
        FieldMapping fieldMapping = (FieldMapping)element;
        if (name != null) {
            FieldMapping target = (FieldMapping)nameToMapping.get(name);
            Relationship relationship = fieldMapping.getRelationship();
            // For example, with candidates "orders" and "users", choosing "users" links that
            // mapping. Typing "audit" sets the target name to "audit", unless it already has that
            // name.
            if (target == null) {
                if (!Objects.equals(name, relationship.getTargetName())) {
                    relationship.setTargetName(name);
                }
            } else {
                relationship.setTargetMapping(target);
            }
        }
    }

    protected String[] getNameChoices(Object element) {
        FieldMapping fieldMapping = (FieldMapping)element;
        List<FieldMapping> candidates = fieldMapping.getRelationship().getTargetCandidates();
        List<String> choiceList = new ArrayList<String>();

        Map map = new HashMap<>();
        // If two candidates share a name, both appear in the list, but the later one wins in the
        // table.
        for (FieldMapping target : candidates) {
            String name = Relationship.nameOf(target);
            choiceList.add(name);
            map.put(name, target);
        }
        this.nameToMapping = map;

        String[] choices = choiceList.toArray(new String[0]);
        return choices;
    }

    @Override
    protected Object[] getChoices(Object element) {
        return getNameChoices(element);
    }

    @Override
    protected Object getModelValue(Object element) {
        return getName(element);
    }

    @Override
    protected String getLabel(Object element) {
        return formatName((String)element);
    }

    @Override
    protected Object parseCustomValue(String customText) {
        return parseName(customText);
    }
}

/*
 * Declares the editing operations that FieldTreePane delegates to through its presenter field. The
 * pane's menu actions call them with the node, array, owner object or owner-and-name pairs
 * resolved from the current tree selection.
 */
package t3.dataman.fieldtree;

import java.util.List;

import org.apache.commons.math3.util.Pair;

import t3.utils.docexport.ContextNode;
import t3.utils.docexport.ValueFromSqlColumnNode;
import t3.utils.docexport.ObjectField;
import t3.utils.docexport.AbstractContextNode;

interface FieldOperations {

    void addOneToOne(AbstractContextNode rel);

    void addFinalField(ObjectField target);

    void addObjectField(ObjectField target);

    void addArrayField(ObjectField target);

    void setObjectAsArrayContent(ContextNode arr);

    void setFinalValueAsArrayContent(ContextNode arr);

    void setArrayAsArrayContent(ContextNode arr);

    void clearArray(ContextNode arr);

    /**
     * Called when the single selected node is a DirectValueNode wrapping this column node. A
     * FieldNode holding a column reaches renameField instead.
     */
    void editRelation(ValueFromSqlColumnNode column);

    void addFieldOfType(ObjectField owner, String name, String type);

    /**
     * The pane's Edit action passes the field's owner and its name as currently shown in the tree.
     */
    void renameField(ObjectField owner, String previousName);

    /**
     * Each pair is (owner object, field name). The pane passes one pair for "Remove this field"
     * and several for "Remove selected fields".
     */
    void removeFields(List<Pair<ObjectField, String>> names);

    void moveFieldUp(ObjectField owner, String name);

    void moveFieldDown(ObjectField owner, String name);

    void nestField(ObjectField owner, String name, ObjectField target);

    void linkField(ObjectField source, String name, ObjectField targetOwner, String targetField);

    void unlinkField(ObjectField source, String name, ObjectField targetOwner, String targetField);

}

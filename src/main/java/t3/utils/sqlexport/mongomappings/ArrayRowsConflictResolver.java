/*
 * Checks a child edit inside an array-to-rows mapping and refuses a child whose element type
 * another child already maps.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.Optional;

import t3.utils.sqlexport.schema.SchemaType;
import t3.utils.sqlexport.schema.SourceTable;

public class ArrayRowsConflictResolver extends NameChecker {

    /**
     * One shared result object, returned for every element type conflict.
     */
    public static final CheckResult conflictResult = new CheckResult();

    public ArrayRowsConflictResolver(ArrayElementsToRowsMapping parentContainer) {
        super(parentContainer);
    }

    @Override
    protected CheckResult validateSpecific(FieldMapping ignored, FieldMapping child) {

        ArrayElementsToRowsMapping arrayParent =(ArrayElementsToRowsMapping) getContainer();

        //previous valid element
        SourceTable previousTable = null;
        // ignored is the child being replaced. Its current field info, found by name, marks the
        // one element type that may be used again.
        if (ignored != null) {
            String name = ignored.getFieldInfo().getName();
            Optional sourceTableOption = Optional.ofNullable(arrayParent.getFieldMapping(name))
                    .map(fieldMapping -> fieldMapping.getFieldInfo());
            
            previousTable = (SourceTable)sourceTableOption.orElse(null);
        }


        SchemaType sourceElement = child.getFieldInfo().getNode();

        // each element type may be mapped only once
        if (arrayParent.columnNamesByElement.containsKey(sourceElement) && (previousTable == null || !previousTable.getNode().equals(sourceElement))) {
            return conflictResult;
        }

        return RESULT_OK;
    }
}

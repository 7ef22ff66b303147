/*
 * Name checker for object mappings that adds no rule beyond the base NameChecker; validateSpecific
 * always returns RESULT_OK.
 */
package t3.utils.sqlexport.mongomappings;

class ObjectEmbedConflictResolver extends NameChecker {
    final ObjectMapping parentMapping;

    ObjectEmbedConflictResolver(ObjectMapping parent, ObjectMapping parentContainer) {
        super(parentContainer);
        parentMapping = parent;
    }

    @Override
    protected CheckResult validateSpecific(FieldMapping originalChild, FieldMapping modifiedChild) {
        
        // no additional validation is required.

        return RESULT_OK;
    }
}

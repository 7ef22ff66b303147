package t3.utils.sqlexport.mongomappings;

/**
 * Children of an array-to-columns mapping are named by the element index they take.
 */
public class ArrayIndexChecker extends NameChecker {
    /**
     * Shared instance; check results are compared by identity.
     */
    public static final CheckResult RESULT_NON_INDEX = new CheckResult();

    public ArrayIndexChecker(ArrayElementsMapping container) {
        super(container);
    }

    @Override
    protected CheckResult validateSpecific(FieldMapping original, FieldMapping child) {
        // Names such as "a" or "-1" give RESULT_NON_INDEX.
        return ArrayElementsMapping.indexOf(child) < 0 ? RESULT_NON_INDEX : RESULT_OK;
    }
}

package t3.utils.sqlexport.mongomappings;

import java.util.Objects;

/**
 * Checks that a new or edited child mapping fits into its container: a valid, unused field name
 * and a field type that the container accepts.
 */
public abstract class NameChecker {
    /**
     * The results carry no data and are told apart by identity, so compare against these
     * constants.
     */
    public static final CheckResult RESULT_OK = new CheckResult();
    public static final CheckResult RESULT_INVALID_NAME = new CheckResult();
    public static final CheckResult RESULT_DUPLICATE_NAME = new CheckResult();
    public static final CheckResult RESULT_NOT_APPLICABLE = new CheckResult();

    private final ContainerMapping container;

    protected NameChecker(ContainerMapping container) {
        this.container = container;
    }

    public ContainerMapping getContainer() {
        return container;
    }

    /**
     * original is the bound mapping being edited, or null for a new child.
     */
    public CheckResult validate(FieldMapping original, FieldMapping child) {
        String name = child.getFieldInfo().getName();
        // A null, empty or whitespace-only name is rejected before the container is searched.
        if (name == null || name.trim().isEmpty()) {
            return RESULT_INVALID_NAME;
        }
        FieldMapping existing = container.getFieldMapping(name);
        // A taken name is accepted when it belongs to the mapping being edited, or when the edit
        // keeps that mapping's old name.
        if (existing != null && existing != original
                && (original == null || !Objects.equals(original.getFieldInfo().getName(), name))) {
            return RESULT_DUPLICATE_NAME;
        }
        // The container's type check runs only after both name checks pass.
        if (!container.canContainField(child)) {
            return RESULT_NOT_APPLICABLE;
        }
        // Subclass checks run last and see only children that passed the common checks.
        return validateSpecific(original, child);
    }

    protected abstract CheckResult validateSpecific(FieldMapping original, FieldMapping child);
}

package t3.utils.sqlexport.mongomappings;

/**
 * Outcome of a mapping check; results are compared by identity against the shared constants.
 */
public class CheckResult {
}

/*
 * Names the three scopes a run can take: the whole script, the statement at the cursor, or the
 * selection.
 */
package t3.dataman.editor.listeners;

enum ExecuteMode {

    EXECUTE_SCRIPT,
    EXECUTE_AT_CURSOR,
    EXECUTE_SELECTION;
}

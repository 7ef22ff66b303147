package t3.utils.sqlexport.mongomappings;

import app.utils.Tag2;

/**
 * Lifecycle: pushFrame sets RUNNING and close sets DONE.
 */
public enum SqlRecordSession$State implements Tag2 {
    INITIALIZED,
    RUNNING,
    DONE
}

package t3.utils.sqlexport.mongomappings;

import app.utils.Tag2;

/**
 * The ordinal indexes the log's per-type counters, so order and count of constants matter.
 */
public enum SqlRecordSession$Log$Message$Type implements Tag2 {
    INFO,
    WARNING,
    ERROR
}

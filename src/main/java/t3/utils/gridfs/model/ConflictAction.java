/*
 * Declares four constants, CREATE_COPY, OVERWRITE, SKIP and BREAK, with no data or behaviour.
 */
package t3.utils.gridfs.model;

public enum ConflictAction {
    CREATE_COPY, OVERWRITE, SKIP, BREAK

}

package t3.dataman.fieldtree;

/**
 * The edits offered on the nodes of the field tree, both in its context menu and on the toolbar.
 */
enum ActionType {
    /**
     * These are the keys of the pane's action map; a missing key means the action is not offered
     * for the current selection.
     */
    ADD_ONE_TO_ONE,
    ADD_FINAL_FIELD,
    ADD_ARRAY_FIELD,
    ADD_OBJECT_FIELD,
    SET_OBJECT_AS_CONTENT_OF_ARRAY,
    SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY,
    SET_ARRAY_AS_CONTENT_OF_ARRAY,
    EDIT,
    RENAME,
    CLEAR_ARRAY,
    REMOVE_ONE_FIELD,
    REMOVE_MULTIPLE_FIELDS,
    MOVE_FIELD_UP,
    MOVE_FIELD_DOWN
}

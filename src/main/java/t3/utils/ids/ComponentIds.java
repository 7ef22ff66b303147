/*
 * Gathers string constants naming UI components: the connection tree and buttons, background
 * operation buttons, collection view boxes and result views, IntelliShell parts, URI connection
 * buttons and a CSV import field. The class is final and holds only static constants.
 */
package t3.utils.ids;

public final class ComponentIds {
    /**
     * Unlike every other value here, this one is set off by @@ markers and does not repeat its
     * constant's name, so it cannot collide with any component name listed here.
     */
    public static final String ID = "@@_3T_COMPONENT_ID_@@";
    /**
     * From here on, nearly every value spells out its own constant name. They are grouped by
     * screen: connections, background operations, collection view, IntelliShell, then URI
     * connections and CSV import.
     */
    public static final String OPEN_CONNECTIONS_TREE = "OPEN_CONNECTIONS_TREE";
    public static final String NEW_CONNECTION_BUTTON = "NEW_CONNECTION_BUTTON";
    public static final String NEW_CONNECTION_GROUP_BUTTON = "NEW_CONNECTION_GROUP_BUTTON";
    public static final String OPEN_AGGREGATION_TOOLBAR_BUTTON = "OPEN_AGGREGATION_TOOLBAR_BUTTON";
    public static final String BACKGROUND_OPERATIONS_HIDE_BUTTON = "BACKGROUND_OPERATIONS_HIDE_BUTTON";
    public static final String BACKGROUND_OPERATIONS_SHOW_BUTTON = "BACKGROUND_OPERATIONS_SHOW_BUTTON";
    public static final String COLLECTION_VIEW_QUERY_BOX = "COLLECTION_VIEW_QUERY_BOX";
    public static final String COLLECTION_VIEW_PROJECTION_BOX = "COLLECTION_VIEW_PROJECTION_BOX";
    public static final String COLLECTION_VIEW_SORT_BOX = "COLLECTION_VIEW_SORT_BOX";
    public static final String COLLECTION_VIEW_SKIP_BOX = "COLLECTION_VIEW_SKIP_BOX";
    public static final String COLLECTION_VIEW_LIMIT_BOX = "COLLECTION_VIEW_LIMIT_BOX";
    public static final String COLLECTION_VIEW_RUN_BUTTON = "COLLECTION_VIEW_RUN_BUTTON";
    public static final String COLLECTION_VIEW_RESULTS_VIEW_TYPE_BUTTON = "COLLECTION_VIEW_RESULTS_VIEW_TYPE_BUTTON";
    public static final String COLLECTION_VIEW_RESULTS_TREE_VIEW_TREE = "COLLECTION_VIEW_RESULTS_TREE_VIEW_TREE";
    public static final String COLLECTION_VIEW_RESULTS_TABLE_VIEW_TABLE = "COLLECTION_VIEW_RESULTS_TABLE_VIEW_TABLE";
    public static final String COLLECTION_VIEW_RESULTS_JSON_VIEW_EDITOR = "COLLECTION_VIEW_RESULTS_JSON_VIEW_EDITOR";
    /**
     * This value differs from its constant's name by one letter, so code comparing strings must
     * use the constant and not a name typed by hand.
     */
    public static final String INTELLISHELL_VIEW_OPEN_BUTTON = "INTELLISHELL_VIEW_OPEN_BUTTOIN";
    public static final String RUN_INTELLISHELL_SCRIPT_BUTTON = "RUN_INTELLISHELL_SCRIPT_BUTTON";
    public static final String INTELLISHELL_COMPOSITE = "INTELLISHELL_COMPOSITE";
    public static final String INTELLISHELL_COMPOSITE_TAB_ITEM = "INTELLISHELL_COMPOSITE_TAB_ITEM";
    public static final String INTELLISHELL_INPUT_CANVAS = "INTELLISHELL_INPUT_CANVAS";
    public static final String INTELLISHELL_OUTPUT_EDITOR = "INTELLISHELL_OUTPUT_EDITOR";
    public static final String INTELLISHELL_RAW_OUTPUT_TEXT = "INTELLISHELL_RAW_OUTPUT_TEXT";
    public static final String NEW_CONNECTION_FROM_URI_BUTTON = "NEW_CONNECTION_FROM_URI_BUTTON";
    public static final String NEW_CONNECTION_TO_URI_BUTTON = "NEW_CONNECTION_TO_URI_BUTTON";
    public static final String IMPORT_CSV_TARGET_DB_TEXT = "IMPORT_CSV_TARGET_DB_TEXT";
}

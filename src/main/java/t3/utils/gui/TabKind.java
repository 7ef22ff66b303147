package t3.utils.gui;

/**
 * The kinds of tabs.
 */
public enum TabKind {
    /** Tabs in the top level. */
    TOP_LEVEL_TAB,
    /** Tab containing stages. */
    STAGES,
    /** Tab containing results. */
    RESULTS_TAB,
}

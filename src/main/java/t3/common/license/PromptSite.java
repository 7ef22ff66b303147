package t3.common.license;

/**
 * Places in the UI where a license prompt can be shown.
 */
public enum PromptSite {

    NOTIFICATION_BAR,

    SETUP_WIZARD
}

/*
 * Chooses the welcome dialog variant; WHATS_NEW adds a version list and gets different shell
 * sizes.
 */
package t3.dataman.dialog;

public enum DialogMode {
    FEATURES,
    WHATS_NEW
}

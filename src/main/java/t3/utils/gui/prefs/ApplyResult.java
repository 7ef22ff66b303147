/*
 * Carries a failed tab's error title, message and optional focus callback back to the preferences
 * dialog.
 */
package t3.utils.gui.prefs;

public class ApplyResult {
    final String title;
    final String description;
    final Runnable focusAction;

    ApplyResult(String title, String description, Runnable focusAction) {
        this.title = title;
        this.description = description;
        this.focusAction = focusAction;
    }
}

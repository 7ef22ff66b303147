/*
 * Where the feature tour was opened from; its name is logged in telemetry when the tour closes.
 */
package t3.utils.gui.dialog;

public enum OnboardingSource
{
    APP_STARTUP,
    HELP_MENU
}

/*
 * Tells the user that the JDBC driver for a SQL format is missing and offers to open the JDBC
 * driver preferences. The database name in the message is the format's display name, except that
 * ORACLE and ORACLE_12C share one fixed name. If the user picks the first button, Configure, the
 * preferences open with a license type that depends on registration. A callback then refreshes the
 * main window's tree when the preferences report a restart.
 */
package t3.veltavio.connman;

import org.eclipse.swt.widgets.Shell;

import t3.dataman.actions.AppWindow;
import db.veltavio.SqlFormat;
import app.utils.AppSupport;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.prefs.LicenseType;
import t3.utils.gui.prefs.PreferenceCategory;
import t3.utils.gui.prefs.PreferencesDialog;

public class DriverMissingDialog {

    public static void showMissingDriverDialog(AppWindow appWindow, SqlFormat sqlFormat) {
        Shell shell = appWindow.getShell();
        String dbName;
        // Switching on a null sqlFormat throws a NullPointerException before any dialog appears.
        switch(sqlFormat) {
            case ORACLE:
            case ORACLE_12C: {
                dbName = "Oracle Database";
                break;
            }
            default: {
                dbName = sqlFormat.getDisplayName();
            }
        }
        String driverName = sqlFormat.getDriverInfo().getDisplayName();
        // showButtons returns the index of the chosen button, so 0 means Configure, and any other
        // result leaves the method with nothing opened.
        if (Dialogs.showButtons(appWindow.getShell(), "Configure JDBC Driver",
                "Is this your first time connecting to " + dbName + " from "
                        + AppSupport.getName() + "?\n\nThe required driver for this database, " + driverName +
                        ", is missing.\n\nAccording to vendor policy, this driver cannot be bundled with Acme Workbench " +
                        "and must be downloaded separately.\n\nPlease select 'Configure' below and provide a path to the driver.",
                3,
                new String[] {"Configure", "Cancel"}, 0) == 0) {
            // Opens the preferences on the driver page, as AppWindow.showLicenseDialog opens them.
            LicenseType type = AppSupport.getEffectiveLicense().isRegistered()
                    ? LicenseType.CommercialLicenseUser : LicenseType.NonCommercialLicenseUser;
            // The callback receives a restart flag; without a restart the tree is left as it is.
            PreferencesDialog.open(shell, PreferenceCategory.JDBC_DRIVERS, type, restart -> {
                if (restart) {
                    appWindow.refreshTree();
                }
            });
        }
    }

}

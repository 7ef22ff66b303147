package t3.utils.restore;

import com.google.common.base.Strings;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.license.LicenseManager2;
import app.utils.OptionSource;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.prefs.LicenseType;
import t3.utils.gui.prefs.PreferenceCategory;
import t3.utils.gui.prefs.PreferencesDialog;
import t3.utils.settings.ExecutableNotFoundException;
import t3.utils.settings.ExecutableType;
import t3.utils.ui.SwtUtils;

/**
 * <p>
 * Abstracts the process of locating an Executable and displaying UI items in the case it cannot be located. If the
 * executable cannot be found, a dialog is displayed which enables a user to run the Preferences dialog for the relevant
 * category.
 * </p>
 *
 */
public abstract class ExecutableLocator {
    /**
     * Perform the search of the local system
     *
     * @return the located {@link OptionSource}, or null if none was found
     */
    public abstract OptionSource locateExecutable() throws ExecutableNotFoundException;

    /**
     * @return the name of the executable
     */
    protected abstract String getExecutableName();

    /**
     * @return the {@link PreferenceCategory} for the {@link PreferencesDialog} display if the executable cannot be
     *         located
     */
    protected abstract PreferenceCategory getProductType();

    /**
     * Creates a supplier that locates the executable, offering the Preferences dialog if it cannot be located
     *
     * @param parentShell
     *            parentShell
     * @return a {@link Supplier} that will initiate the search and provide the user with a user interface to notify
     *         them and present them with a means to locate the binary
     */
    public Supplier<OptionSource> locate(Shell parentShell) {
        // Passes a do-nothing consumer, so callers that ignore the Preferences dialog's result get
        // the same flow as the two-argument version.
        return createSupplier(parentShell, v -> {
        });
    }

    /**
     * Creates a supplier that locates the executable, offering the Preferences dialog if it cannot be located
     *
     * @param parentShell
     *            parentShell
     * @param consumer
     *            passed on to the Preferences dialog
     * @return a {@link Supplier} that will initiate the search and provide the user with a user interface to notify
     *         them and present them with a means to locate the binary
     */
    public Supplier<OptionSource> createSupplier(Shell parentShell, final Consumer<Boolean> consumer) {
        // The search runs each time get() is called, not when the supplier is created. A null
        // result means nothing was found even after the user was offered Configure.
        return () -> {
            OptionSource s = null;
            String dialogTitle = getExecutableName();
            // An empty message means no problem was found; any non-empty message leads to the
            // Configure/Cancel dialog below.
            String dialogMessage = "";

            try {
                s = locateExecutable();
            } catch (ExecutableNotFoundException enf) {
                // With a null or disposed shell no message is built here; the null-result check
                // below then supplies the generic text.
                if (!SwtUtils.isNullOrDisposed(parentShell)) {
                    ExecutableType etype = enf.getExecutable().getType();
                    // BUNDLED and ON_PATH always get the "path not set" text; other types choose
                    // by whether the exception carries detail.
                    switch (etype) {
                    case BUNDLED:
                    case ON_PATH:
                        dialogMessage = String.format("A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the '%s' executable at a specified file path, but the file path is currently not set.\n\nPlease select 'Configure' below if you wish to update the settings.",
                                getExecutableName(), getExecutableName(), getExecutableName(),
                                getExecutableName());
                        break;
                    default:
                        // Missing detail is shown as an unset path, any detail as an invalid
                        // location.
                        if (Strings.isNullOrEmpty(enf.getDetail())) {
                            dialogMessage = String.format("A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the '%s' executable at a specified file path, but the file path is currently not set.\n\nPlease select 'Configure' below if you wish to update the settings.",
                                    getExecutableName(), getExecutableName(), getExecutableName(),
                                    getExecutableName());
                        } else {
                            dialogMessage = String.format("A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the '%s' executable at a specified file path, but it is currently set to an invalid location.\n\nPlease select 'Configure' below if you wish to update the settings.",
                                    getExecutableName(), getExecutableName(), getExecutableName(),
                                    getExecutableName());
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // ExecutableNotFoundException is caught by the earlier clause, so this one only
                // handles other failures and shows their message.
                Logger.debug(e);
                // just update the dialog message to show the error
                dialogMessage = String.format("A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThere was an error locating an executable:\n\n%s\n\nPlease select 'Configure' below if you wish to update the settings.",
                        getExecutableName(), getExecutableName(), getExecutableName(),
                        e.getMessage());
            }

            // Reached when the search returned normally or the shell was unusable; a null result
            // still prompts the user.
            if (dialogMessage.isEmpty()) {
                if (s == null) {
                    dialogMessage = String.format("A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nA valid executable could be located.\n\nPlease select 'Configure' below if you wish to update the shell settings.",
                            getExecutableName(), getExecutableName(), getExecutableName());
                }
            }

            if (!dialogMessage.isEmpty()) {
                // Index 0 of the button array is "Configure".
                int selIdx = Dialogs.showButtons(parentShell, dialogTitle, dialogMessage, 3,
                        new String[] { "Configure", "Cancel" }, 0);

                if (selIdx == 0) {

                    LicenseType licenseType;
                    LicenseManager2 manager = new LicenseManager2();
                    // The Preferences dialog gets the commercial or non-commercial type matching
                    // the effective license.
                    if (manager.getEffectiveLicense().isCommercial()) {
                        licenseType = LicenseType.CommercialLicenseUser;
                    } else {
                        licenseType = LicenseType.NonCommercialLicenseUser;
                    }

                    PreferencesDialog.open(parentShell, getProductType(), licenseType, consumer);

                    try {
                        // The search is repeated once after the Preferences dialog returns, so
                        // settings changed there take effect in this same call.
                        s = locateExecutable();
                    } catch (Exception e) {
                        // A failure on the retry is only logged; s keeps its earlier value.
                        Logger.error(e); // log the error
                    }
                }
            }
            // Null when not found, when the user cancels, or when the retry fails.
            return s;
        };

    }
}

package t3.common.license;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import t3.dataman.license.ui.MessageDialog2;
import t3.dataman.license.ui.TrialReactivationDialog;
import app.utils.AppSupport;
import app.utils.Edition;
import app.utils.ExternalLink;
import t3.utils.settings.AppSettings;
import t3.utils.settings.ConfigManager;
import t3.utils.settings.PropertyStore;

/**
 * Offers an Enterprise trial once per app version, unless the user chose never to be asked again.
 */
public class TrialPrompt {
    private final Version appVersion;
    private final Edition edition;
    private final boolean nonCommercial;

    public TrialPrompt(Version appVersion, Edition edition, boolean nonCommercial) {
        this.appVersion = appVersion;
        this.edition = edition;
        this.nonCommercial = nonCommercial;
    }

    /**
     * Returns true only when the user accepted the trial and confirmed the registration dialog;
     * every other path returns false.
     */
    public boolean promptTrial() {
        PropertyStore uiStates = ConfigManager.getInstance().getStore("TrialSettings");
        // A stored "trialNeverAsk" of true suppresses the prompt for every version; a missing
        // value parses as false.
        if (Boolean.valueOf(uiStates.getProperty("trialNeverAsk"))){
            return false;
        }
        Version lastVersion = AppSettings.getInstance().getTrialPromptVersion();
        // A null version means no release was ever skipped; a stored version equal to or later
        // than this one suppresses the prompt.
        if (lastVersion != null && !lastVersion.isBefore(appVersion)){
            return false;
        }

        String nce = nonCommercial ? "Non-Commercial " + edition.toString() : edition.toString();
        boolean core = edition == Edition.CORE;
        int days = 7;
        String salesEmail = ExternalLink.SALES_EMAIL.getUrl();
        // Non-commercial users are sent to the commercial upgrade page, everyone else to the
        // regular upgrade page.
        String upgradeLicensePage = nonCommercial ? ExternalLink.UPGRADE_TO_COMMERCIAL_LICENSE.getUrl() : ExternalLink.UPGRADE_LICENSE.getUrl();
        String buttonLabel = "Try " + (core ? "Pro/" : "") + "Enterprise Features";

        int result;

        // Cancelling the registration dialog loops back to the prompt, so choosing the trial never
        // falls through to the skip handling below.
        do {
            MessageDialog2 promptTrial = new MessageDialog2(Display.getCurrent().getActiveShell(), "Happy with " + nce +", but want to try more?", null, "You have just updated to Acme Workbench " + appVersion + ". You are currently using the "+
                    nce +" edition of " + AppSupport.getName() +
                    (nonCommercial?". Would you like to try the Pro and Enterprise features available in our paid licenses, with time-saving and powerful Query Code, SQL Query, and Data Compare && Sync?\n\n":", and with this new feature release we would love for you to try out "+
                    (core ? "SQL Query, Query Code, Data Compare && Sync, Schema Explorer" : "Kerberos and LDAP support, Enterprise License Management, Import from Oracle Wizard") + ", and other time-saving Enterprise features included in this release.\n\n") +
                "Just click on '"+buttonLabel+"' to try these out for the next " +days+ " days.\n\nIf you feel like upgrading, we'll make it easy for you - please see <a href=\""+upgradeLicensePage+"\">"+upgradeLicensePage+"</a> or contact us at <a href=\"mailto:"+salesEmail+"\">" +salesEmail +"</a>.",
                MessageDialog.QUESTION, new String[]{buttonLabel, "Don't Ask for This Release", "Don't Ask Again"}, 0);
            promptTrial.create();
            // Focus is forced before the modal loop so the prompt is not left behind another
            // window after an update.
            promptTrial.getShell().forceFocus();
            result = promptTrial.open();

            if (result == 0){
                TrialReactivationDialog trialDialog = new TrialReactivationDialog(Display.getCurrent().getActiveShell(), core);
                trialDialog.create();
                int result2 = trialDialog.open();
                if (result2 == 0){
                    AppSettings.getInstance().setFirstName(trialDialog.getFirstName());
                    AppSettings.getInstance().setLastName(trialDialog.getLastName());
                    AppSettings.getInstance().setEmail(trialDialog.getEmail());
                    AppSettings.getInstance().save();

                    return true;
                }
            }
        } while(result == 0);

        // Button indexes follow the label array: 2 is "Don't Ask Again", 1 is "Don't Ask for This
        // Release". Any other result, such as closing the dialog, stores nothing, so the prompt
        // returns next time.
        if (result == 2){
            uiStates.setProperty("trialNeverAsk", true);
            uiStates.write();
        } else if (result == 1){
            AppSettings.getInstance().setTrialPromptVersion(appVersion);
            AppSettings.getInstance().save();
        }

        return false;


    }

}

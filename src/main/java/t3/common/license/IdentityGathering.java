package t3.common.license;

import org.pmw.tinylog.Logger;

import app.utils.StudioFeature;
import t3.utils.settings.AppSettings;

/**
 * Keeps the contact details the user gives when choosing a non-commercial license or asking for
 * a trial, so that the license dialogs can offer them again.
 */
public final class IdentityGathering {

    private IdentityGathering() {
    }

    /**
     * @param site where the user confirmed the non-commercial use
     */
    public static void confirmNonCommercial(RegistrationInfo customer, PromptSite site) {
        remember(customer);
        Logger.info("Non-commercial use confirmed in {0}", site);
    }

    /**
     * @param feature the feature that led to the trial request, or null
     */
    public static void renewTrial(StudioFeature feature, RegistrationInfo customer) {
        remember(customer);
        // A null feature gives the bare message, with no "for" part.
        Logger.info("Trial renewal requested{0}", feature == null ? "" : " for " + feature);
    }

    /**
     * Null or invalid details leave the stored ones as they were. Valid details replace all three
     * fields, and the settings are saved at once.
     */
    private static void remember(RegistrationInfo customer) {
        if (customer == null || !customer.isValid()) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        settings.setFirstName(customer.firstName);
        settings.setLastName(customer.lastName);
        settings.setEmail(customer.email);
        settings.save();
    }
}

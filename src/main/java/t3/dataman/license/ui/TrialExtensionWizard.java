/*
 * Runs the trial-extension wizard and, when it finishes, renews the trial. open starts a
 * WizardFlow at the trial-renewal e-mail step with an empty LicenseFormState. applyTrialRenewal
 * then submits the customer details with the feature identity and renews the trial in the license
 * manager.
 */
package t3.dataman.license.ui;

import t3.common.license.IdentityGathering;
import t3.common.license.LicenseManager2;
import t3.dataman.wizard.WizardFlow;
import app.utils.AppSupport;
import app.utils.StudioFeature;

/**
 * A modal dialog for collecting user licensing information.
 *
 */
public class TrialExtensionWizard {

    private final StudioFeature identity;
    private final LicenseManager2 licenseState = new LicenseManager2();
    /**
     * Each wizard instance builds its own license manager and wraps the current license info with
     * it.
     */
    private final LicenseInfo licenseModel = new LicenseInfo(AppSupport.getLicenseInfo(), licenseState);

    public TrialExtensionWizard(StudioFeature identity) {
        this.identity = identity;
    }

    public boolean open() {
        // initialize wizard flow control
        WizardFlow state = new WizardFlow(
                "License Manager",
                licenseModel,
                TrialRenewalStep.EMAIL_FOR_TRIAL_RENEWAL,
                new LicenseFormState());
        // Any final state other than FINISH skips the renewal and reports false.
        if (state.getFinalState() != TrialRenewalStep.FINISH) {
            return false;
        }
        applyTrialRenewal((LicenseFormState) state.getFinalModel());
        return true;
    }

    public boolean applyTrialRenewal(LicenseFormState model) {
        // The collected details are sent first, and only then is the trial renewed in the local
        // license manager.
        IdentityGathering.renewTrial(identity, model.customer);
        licenseState.renewTrial();
        return true;
    }

}

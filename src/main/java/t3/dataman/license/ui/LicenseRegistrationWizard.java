/*
 * Runs the non-commercial registration wizard and applies its result. open starts a WizardFlow
 * with LicenseInfo and an empty LicenseFormState. Only when that flow ends in FINISH does
 * applyLicense confirm the customer's details and switch the license manager to non-commercial.
 */
package t3.dataman.license.ui;

import t3.common.license.IdentityGathering;
import t3.common.license.LicenseManager2;
import t3.common.license.PromptSite;
import t3.dataman.wizard.WizardFlow;
import app.utils.AppSupport;

/**
 * A modal dialog for collecting user licensing information.
 *
 */
public class LicenseRegistrationWizard {

    private LicenseManager2 licenseState = new LicenseManager2();
    /**
     * Created per wizard instance; licenseModel pairs the current license info with this
     * instance's license manager.
     */
    private LicenseInfo licenseModel = new LicenseInfo(AppSupport.getLicenseInfo(), licenseState);
    private final PromptSite identity;

    public LicenseRegistrationWizard(PromptSite identity) {
        this.identity = identity;
    }

    public boolean open() {
        // initialize wizard flow control
        WizardFlow state = new WizardFlow(
                "License Manager",
                licenseModel,
                NonCommercialStep.EMAIL_FOR_NON_COMMERCIAL,
                new LicenseFormState());
        // The final state is read directly after the flow is constructed; any end other than
        // FINISH leaves the license untouched and reports false.
        if (state.getFinalState() != NonCommercialStep.FINISH) {
            return false;
        }
        applyLicense((LicenseFormState) state.getFinalModel());
        return true;
    }

    public boolean applyLicense(LicenseFormState formState) {
        // The identity is confirmed first; only after that is the store reset and the
        // non-commercial flag set from licenseModel.canExport.
        IdentityGathering.confirmNonCommercial(formState.customer, identity);
        licenseState.resetStore();
        licenseState.setNonCommercial(licenseModel.canExport);
        return true;
    }

}

/*
 * Runs the license wizard and applies what the user chose. open starts a WizardFlow at START with
 * a fresh LicenseFormState. Only when the flow ends at FINISH does it hand the final model to
 * applyChoice, which updates LicenseManager2 according to licenseType.
 */
package t3.dataman.license.ui;

import t3.common.license.IdentityGathering;
import t3.common.license.LicenseManager2;
import t3.common.license.PromptSite;
import t3.common.lic.dialog.LicenseRegistrar;
import t3.dataman.wizard.WizardFlow;
import app.utils.AppSupport;

public class LicenseWizard {

	private LicenseManager2 license = new LicenseManager2();
	private LicenseInfo settings = new LicenseInfo(AppSupport.getLicenseInfo(), license);

	public boolean open() {
		LicenseFormState model = new LicenseFormState();

		WizardFlow flow = new WizardFlow("Acme Workbench: Let's get started!", settings, WizardStep.START, model);

		// Any end state other than FINISH returns false and leaves the license untouched.
		if (flow.getFinalState() != WizardStep.FINISH) {
			return false;
		}
		applyResult((LicenseFormState) flow.getFinalModel());
		return true;
	}

	public boolean applyResult(LicenseFormState model) {
		applyChoice(model);
		return true;
	}

	private void submitRegistration(LicenseFormState model) {
		// Registration is stored only for a valid customer and uses the license that is effective
		// after the new key was set.
		if (model.customer.isValid()) {
			new LicenseRegistrar().storeLicense(model.customer.firstName, model.customer.lastName, model.customer.email, license.getEffectiveLicense());
		}
	}

	private void applyChoice(LicenseFormState model) {
		if (model.licenseType == null) {
			return;
		}
		switch (model.licenseType) {
		case NonCommercial:
			if (model.customer.isValid()) {
				IdentityGathering.confirmNonCommercial(model.customer, PromptSite.SETUP_WIZARD);
			}

			license.resetStore();
			license.setNonCommercial(settings.canExport);
			break;
		// This case has no break, so execution continues into Registered: after the trial is
		// renewed, a non-null licenseKey is also set and registration submitted.
		case Trial:
			if (model.customer.isValid()) {
				IdentityGathering.renewTrial(null, model.customer);
			}
			license.renewTrial();
		case Registered:
			if (model.licenseKey != null) {
				license.setLicenseKey(model.licenseKey);
				submitRegistration(model);
			}
			break;
		default:
			break;
		}

	}

}

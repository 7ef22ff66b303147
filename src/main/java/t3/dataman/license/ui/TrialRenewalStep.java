package t3.dataman.license.ui;

import java.io.Serializable;

import t3.dataman.wizard.PageFactory;
import t3.dataman.wizard.PageState;

/**
 * States of the trial extension wizard: contact details, confirmation, then finish. The context is
 * the LicenseInfo, the model a LicenseFormState.
 */
enum TrialRenewalStep implements PageState {

    EMAIL_FOR_TRIAL_RENEWAL {
        @Override
        public PageState advance(Object context, Serializable model) {
            // Stays on the details page until the customer data is valid. Null means there is no
            // next step.
            return ((LicenseFormState) model).customer.isValid() ? TRIAL_RENEWED : null;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.DETAILS;
        }
    },
    TRIAL_RENEWED {
        @Override
        public PageState advance(Object context, Serializable model) {
            // The confirmation page always leads to finish.
            return FINISH;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.RENEWED;
        }
    },
    FINISH {
        @Override
        public boolean isTerminal() {
            return true;
        }
    };

    private static final class Pages {
        /**
         * The same details page as the TRIAL step of WizardStep.
         */
        static final PageFactory DETAILS = (context, parent, callbacks) ->
                LicenseInfoPage.createTrialExtensionPage((LicenseInfo) context, parent, callbacks);
        static final PageFactory RENEWED = (context, parent, callbacks) -> new TrialRenewedPage((LicenseInfo) context, parent, callbacks);
    }
}

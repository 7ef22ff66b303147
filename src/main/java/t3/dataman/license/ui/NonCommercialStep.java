package t3.dataman.license.ui;

import java.io.Serializable;

import t3.dataman.wizard.PageFactory;
import t3.dataman.wizard.PageState;

/**
 * States of the non-commercial registration wizard: contact details, confirmation, then finish.
 * The context is the LicenseInfo, the model a LicenseFormState.
 */
enum NonCommercialStep implements PageState {

    EMAIL_FOR_NON_COMMERCIAL {
        @Override
        public PageState advance(Object context, Serializable model) {
            // Stays on the details page until the customer data is valid. Null means there is no
            // next step.
            return ((LicenseFormState) model).customer.isValid() ? NON_COMMERCIAL_READY : null;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.DETAILS;
        }
    },
    NON_COMMERCIAL_READY {
        @Override
        public PageState advance(Object context, Serializable model) {
            // The confirmation page always leads to finish.
            return FINISH;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.READY;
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
         * Uses the copy variant of the details page, unlike the NON_COMMERCIAL step of WizardStep.
         */
        static final PageFactory DETAILS = (context, parent, callbacks) ->
                LicenseInfoPage.createNonCommercialPageCopy((LicenseInfo) context, parent, callbacks);
        static final PageFactory READY = (context, parent, callbacks) -> new NonCommercialPage((LicenseInfo) context, parent, callbacks);
    }
}

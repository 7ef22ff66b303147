package t3.dataman.license.ui;

import java.io.Serializable;

import t3.common.license.NonCommercialLicense;
import t3.dataman.wizard.PageFactory;
import t3.dataman.wizard.PageState;

/**
 * States of the license wizard. It starts on the choice of license, or for a legacy
 * non-commercial license on the notice that its last supported update is reached, which must be
 * acknowledged before the choice. Each choice then asks for its details and confirms. The context
 * is the LicenseInfo, the model a LicenseFormState.
 */
enum WizardStep implements PageState {

    START {
        @Override
        public PageState advance(Object context, Serializable model) {
            // A legacy license cannot advance past the notice until the model's validated flag is
            // set.
            if (isLegacy(context)) {
                return ((LicenseFormState) model).validated ? CHOICE : null;
            }
            // For other licenses START already shows the choice page, so it advances exactly as
            // CHOICE does.
            return CHOICE.advance(context, model);
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.START;
        }
    },
    CHOICE {
        @Override
        public PageState advance(Object context, Serializable model) {
            LicenseType type = ((LicenseFormState) model).licenseType;
            // No license type chosen yet means no next step.
            if (type == null) {
                return null;
            }
            switch (type) {
                case NonCommercial:
                    return NON_COMMERCIAL;
                case Trial:
                    return TRIAL;
                // Every type other than NonCommercial and Trial goes to key import.
                default:
                    return LICENSE_IMPORT;
            }
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.CHOICE;
        }
    },
    NON_COMMERCIAL {
        @Override
        public PageState advance(Object context, Serializable model) {
            // Stays on the details page until the customer data is valid.
            return ((LicenseFormState) model).customer.isValid() ? NON_COMMERCIAL_READY : null;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.NON_COMMERCIAL;
        }
    },
    NON_COMMERCIAL_READY {
        @Override
        public PageState advance(Object context, Serializable model) {
            return FINISH;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.NON_COMMERCIAL_READY;
        }
    },
    TRIAL {
        @Override
        public PageState advance(Object context, Serializable model) {
            // Stays on the details page until the customer data is valid.
            return ((LicenseFormState) model).customer.isValid() ? TRIAL_RENEWED : null;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.TRIAL;
        }
    },
    TRIAL_RENEWED {
        @Override
        public PageState advance(Object context, Serializable model) {
            return FINISH;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.TRIAL_RENEWED;
        }
    },
    LICENSE_IMPORT {
        @Override
        public PageState advance(Object context, Serializable model) {
            String key = ((LicenseFormState) model).licenseKey;
            // A null, empty or whitespace-only key does not advance. The key itself is not
            // trimmed.
            return key == null || key.trim().isEmpty() ? null : LICENSE_CHECK;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.LICENSE_IMPORT;
        }
    },
    LICENSE_CHECK {
        @Override
        public PageState advance(Object context, Serializable model) {
            // Only a key that verifies lets the wizard finish.
            return ((LicenseInfo) context).isValidKey(((LicenseFormState) model).licenseKey) ? FINISH : null;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.LICENSE_CHECK;
        }
    },
    FINISH {
        @Override
        public boolean isTerminal() {
            return true;
        }
    };

    /**
     * A null activeLicense is not legacy, since instanceof is false for null.
     */
    static boolean isLegacy(Object context) {
        return ((LicenseInfo) context).activeLicense instanceof NonCommercialLicense;
    }

    /**
     * Each factory casts the context to LicenseInfo, so this wizard must be run with one as its
     * context.
     */
    private static final class Pages {
        /**
         * START's page depends on the license: the phase-out notice for legacy, otherwise the same
         * choice page that CHOICE shows.
         */
        static final PageFactory START = (context, parent, callbacks) -> isLegacy(context)
                ? new LegacyPhaseoutPage((LicenseInfo) context, parent, callbacks)
                : new ExpiredLicensePage((LicenseInfo) context, parent, callbacks);
        static final PageFactory CHOICE = (context, parent, callbacks) -> new ExpiredLicensePage((LicenseInfo) context, parent, callbacks);
        static final PageFactory NON_COMMERCIAL = (context, parent, callbacks) ->
                LicenseInfoPage.createNonCommercialPage((LicenseInfo) context, parent, callbacks);
        static final PageFactory NON_COMMERCIAL_READY = (context, parent, callbacks) -> new NonCommercialPage((LicenseInfo) context, parent, callbacks);
        static final PageFactory TRIAL = (context, parent, callbacks) ->
                LicenseInfoPage.createTrialExtensionPage((LicenseInfo) context, parent, callbacks);
        static final PageFactory TRIAL_RENEWED = (context, parent, callbacks) -> new TrialRenewedPage((LicenseInfo) context, parent, callbacks);
        static final PageFactory LICENSE_IMPORT = (context, parent, callbacks) -> new LicenseImportPage((LicenseInfo) context, parent, callbacks);
        static final PageFactory LICENSE_CHECK = (context, parent, callbacks) -> new LicenseCheckPage((LicenseInfo) context, parent, callbacks);
    }
}

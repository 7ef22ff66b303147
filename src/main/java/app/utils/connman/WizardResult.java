package app.utils.connman;

import java.io.Serializable;

import t3.dataman.wizard.PageFactory;
import t3.dataman.wizard.PageState;

/**
 * The steps of the connection limit wizard: the explanation, the choice of connections, the
 * summary of what stays active, then the end.
 */
enum WizardResult implements PageState {

    SHOW_INFORMATION_PAGE {
        @Override
        public PageState advance(Object context, Serializable model) {
            // advance ignores context and model, so the wizard always walks the pages in the same
            // order.
            return SELECT_CONNECTIONS;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.INFO;
        }
    },
    SELECT_CONNECTIONS {
        @Override
        public PageState advance(Object context, Serializable model) {
            return SHOW_RESTRICTED_CONNECTIONS;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.SELECTION;
        }
    },
    SHOW_RESTRICTED_CONNECTIONS {
        @Override
        public PageState advance(Object context, Serializable model) {
            return FINISH;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.RESTRICTED;
        }
    },
    /**
     * FINISH overrides only isTerminal. Its other methods are PageState's.
     */
    FINISH {
        @Override
        public boolean isTerminal() {
            return true;
        }
    };

    /**
     * Each factory casts the context to WizardState, so any other context type throws
     * ClassCastException when the page is made.
     */
    private static final class Pages {
        static final PageFactory INFO = (context, parent, callbacks) ->
                ConnectionLimitWizard.createInfoPage((WizardState) context, parent, callbacks);
        static final PageFactory SELECTION = (context, parent, callbacks) ->
                ConnectionLimitWizard.createSelectionPage((WizardState) context, parent, callbacks);
        static final PageFactory RESTRICTED = (context, parent, callbacks) ->
                ConnectionLimitWizard.createRestrictedPage((WizardState) context, parent, callbacks);
    }
}

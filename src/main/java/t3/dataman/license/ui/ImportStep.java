package t3.dataman.license.ui;

import java.io.Serializable;

import t3.dataman.wizard.PageFactory;
import t3.dataman.wizard.PageState;

/**
 * States of the first-start wizard: the license agreement, then for new settings the choice of
 * the legacy edition to import (only when there are several) and of the default view. The context
 * is the ImportState, the model an ImportSettingsModel.
 */
enum ImportStep implements PageState {

    START {
        @Override
        public PageState advance(Object context, Serializable model) {
            // Without acceptance of the agreement there is no next step.
            if (!((ImportSettingsModel) model).eulaAccepted) {
                return null;
            }
            ImportState state = (ImportState) context;
            // Existing settings skip both the import choice and the view choice.
            if (state.hasExistingSettings) {
                return FINISH;
            }
            // With a single legacy edition there is nothing to choose, so the import page is
            // skipped.
            return state.hasMultipleLegacyEditions ? IMPORT_SETTINGS : VIEW_MODE;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.EULA;
        }
    },
    IMPORT_SETTINGS {
        @Override
        public PageState advance(Object context, Serializable model) {
            return VIEW_MODE;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.IMPORT;
        }
    },
    VIEW_MODE {
        @Override
        public PageState advance(Object context, Serializable model) {
            return FINISH;
        }

        @Override
        public PageFactory getPageProvider() {
            return Pages.VIEW;
        }
    },
    /**
     * FINISH has no page. It only marks the end through isTerminal.
     */
    FINISH {
        @Override
        public boolean isTerminal() {
            return true;
        }
    };

    /**
     * Each factory casts the context to ImportState, so this wizard must be run with one as its
     * context.
     */
    private static final class Pages {
        static final PageFactory EULA = (context, parent, callbacks) -> new EulaPage((ImportState) context, parent, callbacks);
        static final PageFactory IMPORT = (context, parent, callbacks) -> new ImportSettingsPage((ImportState) context, parent, callbacks);
        static final PageFactory VIEW = (context, parent, callbacks) -> new ViewModePage((ImportState) context, parent, callbacks);
    }
}

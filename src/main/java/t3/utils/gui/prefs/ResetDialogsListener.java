/*
 * On click, clears the remembered dialog choices held in the reloadable settings and sets the
 * trialNeverAsk flag in the TrialSettings scope back to false.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.AppSettings;
import t3.utils.settings.ConfigManager;
import t3.utils.settings.PropertyStore;

class ResetDialogsListener extends SelectionAdapter {
    final GeneralPreferencesPage page;

    ResetDialogsListener(GeneralPreferencesPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        AppSettings.getInstance().getReloadableSettings().reset();
        PropertyStore trialStore = ConfigManager.getDefaultStore().scope("TrialSettings");
        trialStore.setProperty("trialNeverAsk", false);
        // write persists the scope after the change.
        trialStore.write();
    }
}

package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.AppSettings;
import t3.utils.settings.SettingKey;

class ClearHistoryListener extends SelectionAdapter {
    private SettingKey target;

    public ClearHistoryListener(SettingKey target) {
        this.target = target;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        AppSettings.getInstance().remove(target);
        // Saves right away so the removal persists without waiting for another save.
        AppSettings.getInstance().save();
    }
}

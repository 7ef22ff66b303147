package t3.utils.gui.prefs;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

interface SettingsTab {
    TabItem createTab(TabFolder parent);

    default void updateHints() {
    }

    /**
     * Validate method for the box. Return an ApplyResult instance if validation fails.
     *
     * @return null if successful
     */
    default ApplyResult validate() {
        return null;
    }

    /**
     * Called only after every tab's validate has returned null. A null result means success.
     */
    default ApplyResult postValidate() {
        return null;
    }
}

/*
 * Pairs a category with its tab; tabItem stays null until the dialog builds that tab.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.widgets.TabItem;

class TabEntry {
    final PreferenceCategory category;
    final SettingsTab tab;
    TabItem tabItem = null;

    public TabEntry(PreferenceCategory category, SettingsTab tab) {
        this.category = category;
        this.tab = tab;
    }
}

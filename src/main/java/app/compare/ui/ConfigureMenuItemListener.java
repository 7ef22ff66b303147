/*
 * Forwards a click on the Configure menu item to the tab's configureSelected, reaching the tab
 * through the menu adapter that created this listener.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigureMenuItemListener extends SelectionAdapter {

    final TreeMenuShownAdapter menuListener;

    ConfigureMenuItemListener(TreeMenuShownAdapter menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        menuListener.panel.configureSelected();
    }
}

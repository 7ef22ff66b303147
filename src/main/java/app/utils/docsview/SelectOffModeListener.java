/*
 * Switches key ordering to natural order: checks the natural item and unchecks the alphabetical
 * one, turns alphabetical keys off in both the tree and table views, then saves that setting.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.AppSettings;

class SelectOffModeListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectOffModeListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.keysAlphabeticalItem.setSelection(false);
        panel.keysNaturalItem.setSelection(true);

        // Both views are changed, so tree and table show keys in the same order.
        panel.view.getTreeView().setAlphabeticalKeys(false);
        panel.view.getTableView().setAlphabetical(false);

        AppSettings.getInstance().setAlphaKeysSortOrder(false);
        AppSettings.getInstance().save();
    }
}

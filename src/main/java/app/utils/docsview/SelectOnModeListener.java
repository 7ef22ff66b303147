/*
 * Switches key ordering to alphabetical: checks the alphabetical item and unchecks the natural
 * one, turns alphabetical keys on in both the tree and table views, then saves that setting.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.AppSettings;

class SelectOnModeListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectOnModeListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.keysAlphabeticalItem.setSelection(true);
        panel.keysNaturalItem.setSelection(false);

        // Both views are changed together, mirroring SelectOffModeListener with the opposite
        // value.
        panel.view.getTreeView().setAlphabeticalKeys(true);
        panel.view.getTableView().setAlphabetical(true);

        AppSettings.getInstance().setAlphaKeysSortOrder(true);
        AppSettings.getInstance().save();
    }
}

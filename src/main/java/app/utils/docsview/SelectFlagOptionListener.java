/*
 * Records whether type icons and type colors are shown for the active table or tree view, decoding
 * both flags from this listener's index into panel.typeColorItems.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.settings.AppSettings;

class SelectFlagOptionListener extends SelectionAdapter {

    /**
     * Index of this listener's item in panel.typeColorItems, fixed at construction; it selects the
     * item to check and encodes both flags.
     */
    final int optionIndex;
    final DocumentsViewBase panel;

    SelectFlagOptionListener(DocumentsViewBase panel, int optionIndex) {
        this.panel = panel;
        this.optionIndex = optionIndex;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        MenuItem selectedItem = panel.typeColorItems[optionIndex];
        // SWT radio items send a selection event to the item losing selection as well, so only the
        // item now selected writes settings.
        if (!selectedItem.getSelection()) {
            return;
        }
        // bit 0 of the index selects types, bit 1 selects colors
        boolean setOptionShowTypes = optionIndex % 2 > 0;
        // For example, index 3 turns both on, 2 colors only, 1 types only and 0 neither.
        boolean setOptionShowColors = optionIndex / 2 > 0;
        AppSettings appSettings = AppSettings.getInstance();
        // When the panel is in neither table nor tree view, no setting is written.
        if (panel.isTableView()) {
            appSettings.setShowTypeIconsTableView(setOptionShowTypes);
            appSettings.setShowTypeColorsTableView(setOptionShowColors);
        } else if (panel.isTreeView()) {
            appSettings.setShowTypeIconsTreeView(setOptionShowTypes);
            appSettings.setShowTypeColorsTreeView(setOptionShowColors);
        }
    }
}

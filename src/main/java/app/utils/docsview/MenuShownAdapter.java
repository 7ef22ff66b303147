/*
 * Each time the menu opens, enables options to suit the owner's current mode: key-order and
 * type-color items only outside the JSON view, JSON format items only inside it.
 */
package app.utils.docsview;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class MenuShownAdapter extends MenuAdapter {
    final DocumentsViewBase owner;

    MenuShownAdapter(DocumentsViewBase owner) {
        this.owner = owner;
    }

    /**
     * Reads the owner's item fields directly, so each of them and every entry of typeColorItems
     * must exist before the menu first opens.
     */
    @Override
    public void menuShown(MenuEvent event) {
        boolean isJson = this.owner.isJsonView();
        this.owner.keysAlphabeticalItem.setEnabled(!isJson);
        this.owner.keysNaturalItem.setEnabled(!isJson);
        this.owner.jsonMongoShellItem.setEnabled(isJson);
        this.owner.jsonSimpleItem.setEnabled(isJson);
        this.owner.jsonMongoexportItem.setEnabled(isJson);
        MenuItem[] items = this.owner.typeColorItems;
        int count = items.length;
        for (int i = 0; i < count; ++i) {
            MenuItem item = items[i];
            item.setEnabled(!isJson);
        }
    }
}

/*
 * Clears the chosen edition on the import settings page when the user picks its "don't import"
 * radio.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class NoImportSelectionListener extends SelectionAdapter {

    final ImportSettingsPage page;
    final Button button;

    NoImportSelectionListener(ImportSettingsPage page, Button button) {
        this.page = page;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The radio losing its selection also fires, so only a newly selected no-import radio
        // clears the edition.
        if (button.getSelection()) {
            page.setSelectedEdition(null);
        }
    }

}

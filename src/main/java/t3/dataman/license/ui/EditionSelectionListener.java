/*
 * Records a user's choice of one edition radio on the import settings page as that page's selected
 * edition. One instance is bound to each radio, together with the edition that radio stands for.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import app.utils.Edition;

class EditionSelectionListener extends SelectionAdapter {

    final ImportSettingsPage page;
    final Button button;
    final Edition edition;

    EditionSelectionListener(ImportSettingsPage page, Button button, Edition edition) {
        this.page = page;
        this.button = button;
        this.edition = edition;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT fires this event both on the radio gaining and on the one losing the selection, so
        // only the gaining radio passes its edition on.
        if (button.getSelection()) {
            page.setSelectedEdition(edition);
        }
    }

}

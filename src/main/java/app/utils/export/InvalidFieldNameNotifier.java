/*
 * Shows an information dialog on the page's shell titled Invalid field name, carrying the message
 * of the field-name rule that rejected the edit.
 */
package app.utils.export;

import app.utils.FieldNameRule;
import t3.utils.gui.dialog.Dialogs;

class InvalidFieldNameNotifier implements Runnable {
    final HeaderEditingSupport owner;
    final FieldNameRule name;
    InvalidFieldNameNotifier(HeaderEditingSupport owner, FieldNameRule name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void run() {
        Dialogs.openInformation(owner.panel.getShell(), "Invalid field name", name.getMessage());
    }
}

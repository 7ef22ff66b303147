/*
 * Shows an explanatory dialog each time the table-view embedded-fields checkbox is toggled. The
 * dialog says the new default leaves the saved view configurations of collections already opened
 * untouched.
 */
package t3.utils.gui.prefs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.Dialogs;

class ExpandEmbeddedFieldsListener extends SelectionAdapter {

    final Shell shell;
    final GeneralPreferencesPage page;

    ExpandEmbeddedFieldsListener(GeneralPreferencesPage page, Shell shell) {
        this.page = page;
        this.shell = shell;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The dialog only informs and changes no setting; the checkbox value is written to
        // settings later, in GeneralPreferencesPage.validate. The string key and the numeric
        // arguments go to Dialogs.showRememberedChoice as they stand, with a single OK button.
        Dialogs.showRememberedChoice(shell,
                "Expand embedded fields",
                "You're changing how the Table View should behave by default.\n\n"
                        + "For collections that you have already opened, Studio 3T remembers "
                        + "individual view configurations, which will not be affected by "
                        + "this change.\n\n"
                        + "If you wish to apply the global defaults to a specific collection, you can do "
                        + "so by opening a Table View for this collection, right-clicking on the data and selecting "
                        + "'Restore Default View'.", 2,
                "PropertiesDialog_expand_embedded_fields_explain",
                new String[]{IDialogConstants.OK_LABEL},
                0,
                -1);
    }
}

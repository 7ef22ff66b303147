/*
 * Opens the owning dialog's url with the platform's default program when the link is selected,
 * reading the url at click time.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/*package*/ class LinkSelectionListener extends SelectionAdapter {
    /*package*/ final LinkMessageDialog dialog;

    /*package*/ LinkSelectionListener(LinkMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(dialog.url);
    }
}

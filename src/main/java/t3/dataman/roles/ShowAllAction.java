/*
 * Selection handler that calls the owner dialog's parseCustomData with true each time its widget
 * is selected.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAllAction extends SelectionAdapter {
    final UserEditDialog owner;

    ShowAllAction(UserEditDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.parseCustomData(true);
    }
}

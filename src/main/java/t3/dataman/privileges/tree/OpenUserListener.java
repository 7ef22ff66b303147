/*
 * Menu action that opens the selected grantee through the dialog's editGrantee, reaching the
 * dialog via the grantee menu listener that built it.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenUserListener extends SelectionAdapter {

    final GranteeMenuShownListener menuShown;

    OpenUserListener(GranteeMenuShownListener menuShown) {
        super();
        this.menuShown = menuShown;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.menuShown.view.editGrantee();
    }

}

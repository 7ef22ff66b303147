/*
 * Menu action that removes the selected grantees through the dialog, reaching it via the grantee
 * menu listener that created this action.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveUserListener extends SelectionAdapter {

    final GranteeMenuShownListener menuShown;

    RemoveUserListener(GranteeMenuShownListener menuShown) {
        super();
        this.menuShown = menuShown;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.menuShown.view.removeGrantees();
    }

}

package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateSelectionListener extends SelectionAdapter {

    final RoleEditDialog view;

    CreateSelectionListener(RoleEditDialog view) {
        super();
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.addPrivilege();
    }
}

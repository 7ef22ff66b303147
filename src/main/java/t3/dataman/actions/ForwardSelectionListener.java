/*
 * Selection handler that forwards every click to the owning window's openSelectedCollection,
 * adding no logic of its own.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*package*/ class ForwardSelectionListener extends SelectionAdapter {
    /*package*/ final AppWindow owner;

    /*package*/ ForwardSelectionListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openSelectedCollection();
    }
}

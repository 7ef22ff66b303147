/*
 * Menu selection handler that forwards every selection to the owning menu bar's app window,
 * calling its createCollectionFromSelection and ignoring the event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddCollectionListener extends SelectionAdapter {

    final MainMenuBar owner;

    AddCollectionListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.createCollectionFromSelection();
    }
}

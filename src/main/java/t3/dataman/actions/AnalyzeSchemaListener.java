package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openSolriNia on the owner's app window.
 */
class AnalyzeSchemaListener extends SelectionAdapter {

    final MainMenuBar owner;

    AnalyzeSchemaListener(MainMenuBar owner) {
        this.owner = owner;
    }

    /**
     * A tab opens only for a selected collection or view, and only once the analysis controller is
     * set.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openSolriNia();
    }
}

package t3.dataman.functions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Reloads the function when the toolbar's reload button is pressed, after
 * handling unsaved changes.
 */
/*package*/class ReloadButtonListener extends SelectionAdapter {

    final FunctionEditor tab;

    /*package*/ReloadButtonListener(FunctionEditor tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        // isReady asks about unsaved changes first; cancelling it keeps the current text.
        if (tab.isReady()) {
            tab.reload();
        }
    }

}

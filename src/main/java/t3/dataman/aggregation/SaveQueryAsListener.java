/*
 * Context menu action that asks the application window singleton to save the owning composite's
 * script to a new file.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class SaveQueryAsListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    SaveQueryAsListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        AppWindow.getInstance().saveScriptToNewFile(parent.owner);
    }
}

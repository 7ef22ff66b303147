/*
 * Context menu action that asks the application window singleton to open a script into the owning
 * composite, through openScript.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class StageEditorOpenQueryListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    StageEditorOpenQueryListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        AppWindow.getInstance().openScript(parent.owner);
    }
}

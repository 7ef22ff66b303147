/*
 * Context menu action that saves the owning composite's script by calling saveScriptAsync on the
 * application window singleton.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class StageEditorSaveQueryListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    StageEditorSaveQueryListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        AppWindow.getInstance().saveScriptAsync(parent.owner);
    }
}

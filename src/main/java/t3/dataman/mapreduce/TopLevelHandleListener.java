/*
 * On selection, marks the top-level tab as focused and asks the application window to save the
 * screen's script to a new file.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

class TopLevelHandleListener extends SelectionAdapter {

    final MapReduceTab screen;

    TopLevelHandleListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        screen.focusArea = TabKind.TOP_LEVEL_TAB;
        AppWindow.getInstance().saveScriptToNewFile(screen);
    }
}

/*
 * On selection, marks the top-level tab as the screen's focus area and asks the application window
 * to open a script from this screen's tab.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

class TopLevelAddListener extends SelectionAdapter {

    final MapReduceTab screen;

    TopLevelAddListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        screen.focusArea = TabKind.TOP_LEVEL_TAB;
        AppWindow.getInstance().openScriptFromTab(screen);
    }
}

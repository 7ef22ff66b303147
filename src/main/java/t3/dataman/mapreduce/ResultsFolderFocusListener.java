/*
 * When the results tab folder gains focus, marks the results tab as the focus area and then asks
 * the screen to update the application window.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class ResultsFolderFocusListener extends FocusAdapter {

    final MapReduceTab screen;

    ResultsFolderFocusListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        screen.focusArea = TabKind.RESULTS_TAB;
        screen.updateAppWindow();
    }
}

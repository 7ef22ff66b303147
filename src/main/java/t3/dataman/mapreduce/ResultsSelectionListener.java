/*
 * When a results tab is selected, marks the results area as focused and then asks the screen to
 * update the application window, just as the folder focus listener does.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ResultsSelectionListener extends SelectionAdapter {

    final MapReduceTab screen;

    ResultsSelectionListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        screen.focusArea = TabKind.RESULTS_TAB;
        screen.updateAppWindow();
    }
}

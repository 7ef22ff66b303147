/*
 * On selection, marks the stages area as focused and asks the screen to update its tool items,
 * passing true.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ShowStagesListener extends SelectionAdapter {

    final MapReduceTab screen;

    ShowStagesListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        screen.focusArea = TabKind.STAGES;
        screen.updateToolItems(true);
    }
}

/*
 * Forwards a selection on its widget to the screen's pasteScript action and ignores the event
 * details.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteScriptListener extends SelectionAdapter {

    final MapReduceTab screen;

    PasteScriptListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        screen.pasteScript();
    }
}

/*
 * Forwards a selection on the widget it is attached to into the screen's copyScript action,
 * without passing any event data along.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyScriptListener extends SelectionAdapter {

    final MapReduceTab screen;

    CopyScriptListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        screen.copyScript();
    }
}

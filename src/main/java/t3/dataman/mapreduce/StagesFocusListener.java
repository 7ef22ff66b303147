/*
 * When the stages area gains focus, marks it as the screen's focus area and then asks the screen
 * to update the application window.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class StagesFocusListener extends FocusAdapter {

    final MapReduceTab screen;

    StagesFocusListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        screen.focusArea = TabKind.STAGES;
        screen.updateAppWindow();
    }
}

/*
 * Marks the stages area as the map-reduce tab's current focus area when an options control, such
 * as a combo, the collection field or a checkbox, gains focus.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

/**
 * Handle focus gained to set current focus area.
 *
 */
class OptionsFocusListener extends FocusAdapter {

    final OptionsPage page;

    OptionsFocusListener(OptionsPage editor) {
        this.page = editor;
    }

    @Override
    public void focusGained(FocusEvent fe) {
        page.mapReduceTab.focusArea = TabKind.STAGES;
    }
}

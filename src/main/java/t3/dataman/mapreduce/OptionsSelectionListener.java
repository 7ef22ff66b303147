/*
 * Marks the stages area as the map-reduce tab's focus area whenever the sharded or non-atomic
 * checkbox is toggled.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

/**
 * Handle selection to set current focus area.
 *
 */
class OptionsSelectionListener extends SelectionAdapter {

    final OptionsPage page;

    OptionsSelectionListener(OptionsPage editor) {
        this.page = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        page.mapReduceTab.focusArea = TabKind.STAGES;
    }
}

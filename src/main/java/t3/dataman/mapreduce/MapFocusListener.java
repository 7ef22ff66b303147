/*
 * Records the stages area as the editor's current focus area whenever the map() code editor gains
 * focus.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

/**
 * Handle focus gained to set current focus area.
 *
 */
class MapFocusListener extends FocusAdapter {

    final MapFunctionPage page;

    MapFocusListener(MapFunctionPage page) {
        this.page = page;
    }

    @Override
    public void focusGained(FocusEvent fe) {
        page.editor.focusArea = TabKind.STAGES;
    }
}

/*
 * Passes a selection of the clipboard radio button to the owning PathChooserPane, which switches
 * the pane into clipboard mode.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClipboardSelectListener extends SelectionAdapter {
    final PathChooserPane pane;

    ClipboardSelectListener(PathChooserPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        pane.selectClipboard();
    }
}

package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Label;

/**
 * Highlight the item whenever the user hovers the item and unset the highlight whenever the mouse
 * leaves the item.
 */
class HoverHighlightListener extends MouseTrackAdapter {
    final Label label;
    final FieldItemView owner;

    HoverHighlightListener(FieldItemView owner, Label label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        label.setBackground(label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
    }

    @Override
    public void mouseExit(MouseEvent e) {
        // Null brings back the default background.
        label.setBackground(null);
    }
}

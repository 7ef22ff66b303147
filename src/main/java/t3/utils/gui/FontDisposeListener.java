package t3.utils.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;

/**
 * Dispose this font when the owning composite is being disposed.
 */
class FontDisposeListener implements DisposeListener {
    final Font font;
    final FieldItemView owner;

    FontDisposeListener(FieldItemView owner, Font font) {
        this.owner = owner;
        this.font = font;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Frees the bold font made for this item's label once the composite is disposed.
        font.dispose();
    }
}

package t3.utils.docsview.editors;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;

/**
 * Used to make sure that font is disposed when the {@link DbRefEditorDialog} dialog is closed.
 */
class FontDisposer implements DisposeListener {

    final Font font;
    final DbRefEditorDialog dbRefEditor;

    FontDisposer(DbRefEditorDialog dbRefEditor, Font font) {
        this.dbRefEditor = dbRefEditor;
        this.font = font;
    }

    /**
     * Checks isDisposed so that a font which was already freed is not disposed a second time.
     */
    public void widgetDisposed( DisposeEvent e ) {
        if( null != font && !font.isDisposed() )
            font.dispose();
    }
}

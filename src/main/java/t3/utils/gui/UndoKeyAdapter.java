package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Registers the necessary key bindings to provide undo/redo functionality
 * to the code editor.
 * This class hooks into the key press events and react on ⌘Z for triggering
 * undo and on ⌘Y for triggering redo changes.
 */
class UndoKeyAdapter extends KeyAdapter {
    final TextUndoManager owner;

    UndoKeyAdapter(TextUndoManager owner) {
        this.owner = owner;
    }

    /**
     * Triggers either rwdo or undo depending on the keys pressed
     * (`Z` => undo, `Y` => redo).
     *
     * @param e key press event
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // MOD1 is Ctrl, or Command on macOS. doit is set false so the widget does not handle the
        // key itself.
        if ((e.stateMask & SWT.MOD1) > 0 && e.keyCode == 122) {
            // ⌘Z pressed -> perform undo
            e.doit = false;
            owner.performUndo();
        } else if ((e.stateMask & SWT.MOD1) > 0 && e.keyCode == 121) {
            // ⌘Y pressed -> redo
            e.doit = false;
            owner.performRedo();
        }
    }
}

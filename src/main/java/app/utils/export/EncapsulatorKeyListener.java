/*
 * Keeps the encapsulator option in step with its text field, and resets the preset combo to index
 * 0 after each key.
 */
package app.utils.export;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EncapsulatorKeyListener implements KeyListener {

    final CsvOptionsDialog owner;

    EncapsulatorKeyListener(CsvOptionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void keyPressed(KeyEvent event) { }

    @Override
    public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
        owner.presetCombo.select(0);
        // This runs on key release, when the text already holds the edit. An empty field stores
        // null instead of a character.
        if (owner.encapsulatorText.getText().length() == 0) {
            owner.options.encapsulator = null;
        } else {
            owner.options.encapsulator = owner.encapsulatorText.getText().charAt(0);
        }
    }

}

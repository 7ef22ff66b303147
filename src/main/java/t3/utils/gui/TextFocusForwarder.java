package t3.utils.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Simple focus listener that promotes focus events to the underlying text field.
 */
class TextFocusForwarder extends FocusAdapter {
    final HintTextField owner;

    TextFocusForwarder(HintTextField owner) {
        this.owner = owner;
    }

    /**
     * Focus given to the wrapper composite is moved to the inner field so typing reaches it.
     */
    @Override
    public void focusGained(FocusEvent e) {
        // forward all focus events to text field
        owner.textField.setFocus();
    }
}

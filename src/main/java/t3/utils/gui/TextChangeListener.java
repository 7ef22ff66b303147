package t3.utils.gui;

/**
 * Simple callback for monitoring changes in text input.
 */
@FunctionalInterface
public interface TextChangeListener {
    /**
     * No argument is passed; read the current value from HintTextField.getUserText.
     */
    void textChanged();
}

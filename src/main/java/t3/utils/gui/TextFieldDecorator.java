package t3.utils.gui;

import org.eclipse.swt.widgets.Text;

/**
 * Gives a text field the editing support of the larger editors, such as undo and redo.
 */
public final class TextFieldDecorator {

    private TextFieldDecorator() {
    }

    /**
     * The only support added is what TextUndoManager.attach gives the field.
     */
    public static void decorate(Text text) {
        TextUndoManager.attach(text);
    }
}

/*
 * Fills a text box with a default value until the user edits it, after which new defaults are
 * ignored.
 */
package t3.veltavio.connman;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Text;

public class TextFieldDefaulter {

    private boolean textChanged = false;
    private final Text text;

    public TextFieldDefaulter(Text text) {
        this.text = text;
        text.addModifyListener((ModifyEvent event) -> {
            textChanged = true;
        });
    }

    public void setDefaultText(String newText) {
        if (!textChanged) {
            text.setText(newText);
            // SWT's setText fires the modify listener, which sets the flag. Clearing it again
            // stops a program-set default from counting as a user edit.
            textChanged = false;
        }
    }

}

/*
 * Forwards the bit-precision text to the model on every edit, so the model always reflects the
 * current text.
 */
package t3.dataman.index;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listen for text field modifications.
 *
 */
class BitPrecisionListener implements ModifyListener
{

    final IndexEditor owner;


    BitPrecisionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent e)
    {
        // Empty text clears the value to null. Text that parses as an integer, such as "26", is
        // stored as an Integer. Any other text, such as "26x", is passed through as a String.
        if (!owner.bitPrecisionText.getText().isEmpty()) {
            try {
                owner.model.setBits(Integer.parseInt(owner.bitPrecisionText.getText()));
            }
            catch (NumberFormatException ex) {
                owner.model.setBits(owner.bitPrecisionText.getText());
            }
        }
        else {
            owner.model.setBits(null);
        }
    }
}

/*
 * Forwards the upper-bound text to the model's max value on every edit.
 */
package t3.dataman.index;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listen for text field modifications.
 *
 */
class UpperBoundListener implements ModifyListener
{

    final IndexEditor owner;


    UpperBoundListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent e)
    {
        // Empty text clears the bound to null. Integer text such as "180" is stored as an Integer.
        // Other text such as "180.5" is stored as a String.
        if (!owner.upperBoundText.getText().isEmpty()) {
            try {
                owner.model.setMax(Integer.parseInt(owner.upperBoundText.getText()));
            }
            catch (NumberFormatException ex) {
                owner.model.setMax(owner.upperBoundText.getText());
            }
        }
        else {
            owner.model.setMax(null);
        }
    }
}

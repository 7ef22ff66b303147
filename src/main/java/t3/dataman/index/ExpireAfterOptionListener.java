/*
 * Updates the model's TTL expiry when the expire-after option is toggled.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpireAfterOptionListener extends SelectionAdapter
{

    final IndexEditor owner;

    ExpireAfterOptionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        if (owner.expireAfterButton.getSelection()) {

            try {
                // The seconds text is parsed only while the option is checked. For example, "3600"
                // stores 3600. Empty or non-numeric text such as "1h" stores null, just as
                // unchecking does.
                int seconds = Integer.parseInt(owner.expireSecondsText.getText());
                owner.model.setExpireAfterSeconds(seconds);
            }
            catch (NumberFormatException ex) {
                owner.model.setExpireAfterSeconds((Integer)null);
            }
        }
        else {
            owner.model.setExpireAfterSeconds((Integer)null);
        }
    }
}

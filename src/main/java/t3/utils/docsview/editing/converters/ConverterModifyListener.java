/*
 * Calls the owning converter's onTextChanged on every text modification, so a converter such as
 * DateConverter can refresh its feedback while the user types.
 */
package t3.utils.docsview.editing.converters;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ConverterModifyListener implements ModifyListener {
    final ValueConverter owner;

    ConverterModifyListener(ValueConverter owner) {
        this.owner=owner;
    }

    @Override
    public void modifyText(ModifyEvent event) {
        owner.onTextChanged();
    }
}

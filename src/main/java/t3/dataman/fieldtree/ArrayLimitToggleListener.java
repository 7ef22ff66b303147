/*
 * Toggling the array-limit checkbox enables or disables the limit text field to match, then
 * refreshes the panel so the preview reruns with or without the limit.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ArrayLimitToggleListener extends SelectionAdapter {
    final DatasetConfigPanel owner;
    
    ArrayLimitToggleListener(DatasetConfigPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.limitText.setEnabled(owner.limitCheckBox.getSelection());
        owner.refresh();
    }
}

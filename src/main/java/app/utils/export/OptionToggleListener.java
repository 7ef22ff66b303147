/*
 * Copies a checkbox's state into the owner's copyIndices flag on each selection event, so after a
 * click the flag matches the box.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class OptionToggleListener extends SelectionAdapter {


    final Button button;
    final OptionsHost owner;

    OptionToggleListener(OptionsHost owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent t) {
        owner.copyIndices = button.getSelection();
    }

}

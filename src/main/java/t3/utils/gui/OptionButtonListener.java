/*
 * Keeps an OptionButton's selected flag in step with its checkbox on every click, going through
 * setSelected so the enabled mask applies.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionButtonListener extends SelectionAdapter {

    final OptionButton owner;

    OptionButtonListener(OptionButton owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.setSelected(owner.button.getSelection());
    }
}

/*
 * Keeps an OptionValueItem's text box enabled only while its check button is selected, matching
 * the state customizeLayout sets when the box is created.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Widget selected when check button pressed
 */
class TextEnableListener extends SelectionAdapter
{
    final OptionValueItem owner;

    TextEnableListener(OptionValueItem owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        owner.textBox.setEnabled(owner.button.getSelection());
    }
}

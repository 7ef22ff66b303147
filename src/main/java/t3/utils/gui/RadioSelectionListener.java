/*
 * Forwards a radio button's selection to the consumer passed to RadioItem.createButton; the
 * consumer receives the SelectionEvent itself, not the item or its key.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to handle radio button selected
 */
class RadioSelectionListener extends SelectionAdapter
{
    final Consumer consumer;
    final RadioItem owner;

    RadioSelectionListener(RadioItem owner, Consumer consumer)
    {
        this.owner = owner;
        this.consumer = consumer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) { consumer.accept(event); }
}

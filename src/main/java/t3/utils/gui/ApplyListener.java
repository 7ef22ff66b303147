/*
 * Handles the apply tool item of PathChooserComposite by passing the composite's value field,
 * which its modify listener keeps equal to the text, to the apply consumer.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to apply the new value
 */
class ApplyListener extends SelectionAdapter
{
    final Consumer consumer;
    final PathChooserComposite owner;

    ApplyListener(PathChooserComposite owner, Consumer consumer)
    {
        this.owner = owner;
        this.consumer = consumer;

    }

    @Override
    public void widgetSelected(SelectionEvent event) { consumer.accept(owner.value); }
}

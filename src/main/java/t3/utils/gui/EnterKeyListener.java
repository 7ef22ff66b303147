/*
 * Applies the PathChooserComposite's current value when Enter is pressed in its text field, by key
 * code 13 or the keypad return key; other keys are ignored.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Handle enter key pressed
 */
class EnterKeyListener extends KeyAdapter
{
    final Consumer consumer;
    final PathChooserComposite owner;

    EnterKeyListener(PathChooserComposite owner, Consumer consumer)
    {
        this.owner = owner;
        this.consumer = consumer;

    }

    @Override
    public void keyPressed(KeyEvent event)
    {
        if ((event.keyCode == 13) || (event.keyCode == SWT.KEYPAD_CR)) consumer.accept(owner.value);
    }
}

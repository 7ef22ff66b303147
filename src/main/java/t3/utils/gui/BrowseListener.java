/*
 * Handles the browse tool item of PathChooserComposite: a path from the supplier is written into
 * the owner's text field and value, then applied through the same consumer the apply item uses.
 */
package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to handle file browser
 */
class BrowseListener extends SelectionAdapter
{
    final Supplier browseSupplier;
    final Consumer consumer;
    final PathChooserComposite owner;

    BrowseListener(PathChooserComposite owner, Supplier browseSupplier, Consumer consumer)
    {
        this.owner = owner;
        this.browseSupplier = browseSupplier;
        this.consumer = consumer;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        if ("exited".equals(event.widget.getData())) return;
        String path = (String) browseSupplier.get();
        // A null from the supplier leaves text and value unchanged and applies nothing.
        if (path != null)
        {
            owner.textField.setText(path);
            owner.value = path;
            owner.textField.setFocus();
            owner.textField.setSelection(path.length());
            consumer.accept(owner.value);
        }
    }
}

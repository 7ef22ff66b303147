/*
 * Handles the browse tool item of FilePathChooser: a non-null path from the supplier replaces the
 * text field's content and puts the caret after its last character.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handle selection of browse tool item
 */
class BrowseSelectionListener extends SelectionAdapter
{
    final Supplier browseSupplier;
    final FilePathChooser owner;

    BrowseSelectionListener(FilePathChooser owner, Supplier browseSupplier)
    {
        this.owner = owner;
        this.browseSupplier = browseSupplier;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        if ("exited".equals(event.widget.getData())) return;
        String path = (String) browseSupplier.get();
        if (path != null)
        {
            // Setting the text fires FilePathChooser's modify listener, which updates its current
            // value and notifies onValueChanged, so no value is set here.
            owner.textField.setText(path);
            owner.textField.setFocus();
            owner.textField.setSelection(path.length());
        }
    }
}

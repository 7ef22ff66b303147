/*
 * Updates the model's default language when the combo selection changes.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultLanguageListener extends SelectionAdapter
{

    final IndexEditor owner;


    DefaultLanguageListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The first entry clears the language to null. Any other entry is stored lowercased, so
        // "Spanish" becomes "spanish".
        if (owner.defaultLanguageCombo.getSelectionIndex() == 0) {
            owner.model.setDefaultLanguage(null);
        }
        else {
            owner.model.setDefaultLanguage(owner.defaultLanguageCombo.getText().toLowerCase());
        }
    }
}

/*
 * Maps the text index version combo to the model's text index version.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TextIndexVersionListener extends SelectionAdapter
{

    final IndexEditor owner;


    TextIndexVersionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        int idx = owner.indexVersionCombo.getSelectionIndex();

        // Positions 1 to 3 map directly to versions 1 to 3. Position 0 or no selection stores
        // null.
        if (idx == 1) {
            owner.model.setTextIndexVersion(1);
        }
        else if (idx == 2) {
            owner.model.setTextIndexVersion(2);
        }
        else if (idx == 3) {
            owner.model.setTextIndexVersion(3);
        }
        else {
            owner.model.setTextIndexVersion((Integer)null);
        }
    }
}

/*
 * Maps the 2dsphere version combo to the model's index version.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SphereVersionListener
    extends SelectionAdapter
{
    final IndexEditor owner;

    SphereVersionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        int idx = owner.sphereVersionCombo.getSelectionIndex();

        // Positions 1 to 3 map directly to versions 1 to 3, so position 2 stores version 2.
        // Position 0 or no selection (-1) stores null.
        if (idx == 1) {
            owner.model.setTwoDSphereIndexVersion(1);
        }
        else if (idx == 2) {
            owner.model.setTwoDSphereIndexVersion(2);
        }
        else if (idx == 3) {
            owner.model.setTwoDSphereIndexVersion(3);
        }
        else {
            owner.model.setTwoDSphereIndexVersion((Integer)null);
        }
    }
}

/*
 * On a revert click, reloads the definitions view from the model, but only while the JSON tab is
 * selected; on other tabs the click does nothing.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevertDefinitionsListener extends SelectionAdapter
{

    final IndexEditor owner;


    RevertDefinitionsListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        if (owner.isJsonTabSelected()) {
            owner.refreshDefinitionsView();
        }
    }
}

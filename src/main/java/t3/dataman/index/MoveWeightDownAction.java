package t3.dataman.index;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class MoveWeightDownAction extends SelectionAdapter
{
    final IndexEditor owner;

    MoveWeightDownAction(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Only the first selected row is moved, even when several are selected.
        TableItem[] selected = owner.weightsTable.getSelection();

        if (selected == null || selected.length == 0) {
            return;
        }

        app.utils.document.DocumentNode node = (app.utils.document.DocumentNode)selected[0].getData();
        // Moves the weight of the node one row down.
        owner.model.moveWeight(node, SWT.DOWN);

        owner.refreshWeightsTable();
    }
}

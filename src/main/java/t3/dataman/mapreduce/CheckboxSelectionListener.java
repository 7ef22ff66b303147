package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the checkbox state into the tab and marks the map-reduce tab as modified.
 */
class CheckboxSelectionListener extends SelectionAdapter
{
    final ParametersTab parent;

    CheckboxSelectionListener(ParametersTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parent.setChecked(parent.checkbox.getSelection());
        parent.parent.setModified(true);
    }
}

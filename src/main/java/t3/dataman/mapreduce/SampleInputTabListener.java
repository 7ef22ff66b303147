/*
 * Handles the sample-input action: marks the top-level tabs as focused, then asks the selected
 * top-level tab to sample its input.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.TabKind;

/**
 * Samples the input for the currently selected tab if it implements {@link SampleableTab}.
 */
class SampleInputTabListener extends SelectionAdapter
{
    final MapReduceTab parent;

    SampleInputTabListener(MapReduceTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parent.focusArea = TabKind.TOP_LEVEL_TAB;

        CTabItem selection = parent.topTabFolder.getSelection();
        // Nothing happens when no tab is selected or when the selected tab's control does not
        // implement SampleableTab.
        if (selection != null)
        {
            Control control = selection.getControl();
            if (control instanceof SampleableTab)
            {
                ((SampleableTab) control).sampleInput();
            }
        }
    }
}

/*
 * Handles the sample-output action: marks the top-level tabs as focused, then asks the selected
 * top-level tab's control to sample its output.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.TabKind;

/**
 * Samples the output for the currently selected tab if it implements {@link SampleableTab}.
 */
class SampleOutputTabListener extends SelectionAdapter
{
    final MapReduceTab parent;

    SampleOutputTabListener(MapReduceTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parent.focusArea = TabKind.TOP_LEVEL_TAB;
        CTabItem selection = parent.topTabFolder.getSelection();
        // With no selection, or with a control that is not a SampleableTab, the click is ignored
        // once the focus area has been set.
        if (selection != null)
        {
            Control control = selection.getControl();
            if (control instanceof SampleableTab)
            {
                ((SampleableTab) control).sampleOutput();
            }
        }
    }
}

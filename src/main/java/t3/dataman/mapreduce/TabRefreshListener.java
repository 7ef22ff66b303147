/*
 * Selection handler that marks the top-level tabs as focused and closes the closable tabs in the
 * results folder, clearing previous job results.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;
import t3.utils.ui.SwtUtils;

class TabRefreshListener extends SelectionAdapter
{
    final MapReduceTab parent;

    TabRefreshListener(MapReduceTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parent.focusArea = TabKind.TOP_LEVEL_TAB;
        SwtUtils.closeClosableTabs(parent.resultsTabFolder);
    }
}

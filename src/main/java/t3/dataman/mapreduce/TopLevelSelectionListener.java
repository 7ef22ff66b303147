/*
 * Runs the map-reduce job on selection. Unless result tabs are retained, the closable result tabs
 * are closed first, so earlier results are cleared before the new run.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;
import t3.utils.ui.SwtUtils;

class TopLevelSelectionListener extends SelectionAdapter
{
    final MapReduceTab parent;

    TopLevelSelectionListener(MapReduceTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parent.focusArea = TabKind.TOP_LEVEL_TAB;
        if (!parent.retainTabs)
        {
            SwtUtils.closeClosableTabs(parent.resultsTabFolder);
        }

        parent.runJob();
    }
}

/*
 * Flips whether previous result tabs are retained and marks the top-level area as focused. It then
 * writes the new flag to the application settings and saves them at once.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.AppSettings;
import t3.utils.gui.TabKind;

class ToggleSelectionListener extends SelectionAdapter
{
    final MapReduceTab parent;

    ToggleSelectionListener(MapReduceTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parent.focusArea = TabKind.TOP_LEVEL_TAB;
        parent.retainTabs = !parent.retainTabs;
        AppSettings.getInstance().setRetainPrevMapReduceResultTabs(parent.retainTabs);
        AppSettings.getInstance().save();
    }
}

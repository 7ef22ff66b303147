/*
 * When a top-level control gains focus, records the top-level tab area as the map-reduce screen's
 * current focus area.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class TopLevelFocusListener extends FocusAdapter
{
    final MapReduceTab parent;

    TopLevelFocusListener(MapReduceTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        parent.focusArea = TabKind.TOP_LEVEL_TAB;
    }
}

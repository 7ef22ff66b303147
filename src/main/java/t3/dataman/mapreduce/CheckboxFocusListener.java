/*
 * When a stage tab's checkbox gains focus, records the stages area as the owning map-reduce
 * screen's current focus area.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class CheckboxFocusListener extends FocusAdapter
{
    final ParametersTab parent;

    CheckboxFocusListener(ParametersTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        parent.parent.focusArea = TabKind.STAGES;
    }
}

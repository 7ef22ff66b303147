/*
 * Added to a stage tab's checkbox alongside the listener that copies its state, so a click also
 * marks the stages area as the screen's focus area.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class CheckboxStageSelectionListener extends SelectionAdapter
{
    final ParametersTab parent;

    CheckboxStageSelectionListener(ParametersTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parent.parent.focusArea = TabKind.STAGES;
    }
}

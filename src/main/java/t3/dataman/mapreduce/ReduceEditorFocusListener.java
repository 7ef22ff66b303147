/*
 * When the reduce() editor gains focus, marks the stages area as the screen's focus area;
 * EditorFocusListener separately updates the app window.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class ReduceEditorFocusListener extends FocusAdapter
{
    final ReduceTab parent;

    ReduceEditorFocusListener(ReduceTab parent)
    {
        this.parent = parent;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        parent.parent.focusArea = TabKind.STAGES;
    }
}

/*
 * When the scope editor gains focus, marks the stages area as the focus area of the ScopeTab's
 * map-reduce screen.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class ScopeEditorFocusListener extends FocusAdapter
{
    final ScopeTab scopeTab;

    ScopeEditorFocusListener(ScopeTab scopeTab)
    {
        this.scopeTab = scopeTab;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        scopeTab.parent.focusArea = TabKind.STAGES;
    }
}

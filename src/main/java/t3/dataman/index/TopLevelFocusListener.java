/*
 * When the control it is attached to gains focus, shows the editor's stages and then marks the tab
 * level as TOP_LEVEL_TAB.
 */
package t3.dataman.index;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class TopLevelFocusListener extends FocusAdapter
{
    final IndexEditor owner;

    TopLevelFocusListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.showStages();

        owner.tabLevel = TabKind.TOP_LEVEL_TAB;
    }
}

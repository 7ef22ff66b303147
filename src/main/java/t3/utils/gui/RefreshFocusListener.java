package t3.utils.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Listener to handle the refresh when indirect focus
 */
class RefreshFocusListener extends FocusAdapter
{
    final PopupTip owner;

    RefreshFocusListener(PopupTip owner) { this.owner = owner; }

    /**
     * Focus reaching the link, for example by keyboard, also requests a refresh.
     */
    @Override
    public void focusGained(FocusEvent event) { owner.refresh(); }
}

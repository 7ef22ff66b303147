package t3.utils.ad.tabfolder;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import t3.utils.ui.SwtUtils;

/**
 * Tab-close listener that lets a tab close only when SwtUtils reports it as loaded.
 */
class TabCloseVetoListener implements Listener {
    final DockAreaRegistry targetGroup;

    final DockAreaRegistry group;

    TabCloseVetoListener(DockAreaRegistry group, DockAreaRegistry targetGroup) {
        this.group = group;
        this.targetGroup = targetGroup;
    }

    // Veto closing a tab that may not be closed; otherwise let the target group react
    @Override
    public void handleEvent(Event event) {
        if (event.item instanceof CTabItem) {
            // Only CTabItem events are touched. For any other item, doit keeps its incoming value.
            event.doit = SwtUtils.isTabLoaded((CTabItem) event.item);
            if (event.doit) {
                // Allowing one tab to close disposes every item of the target group.
                targetGroup.disposeAllItems();
            }
        }
    }
}

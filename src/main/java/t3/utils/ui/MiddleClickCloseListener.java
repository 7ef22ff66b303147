/*
 * Tab-folder listener that closes the tab under a middle-button click, only when the tab shows a
 * close button and SwtUtils reports it loaded.
 */
package t3.utils.ui;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class MiddleClickCloseListener implements Listener {
    final CTabFolder folder;

    MiddleClickCloseListener(CTabFolder folder) {
        this.folder = folder;
    }

    public void handleEvent(Event event) {
        // In SWT, button 2 is the middle mouse button.
        if (event.button != 2) {
            return;
        }

        // The event coordinates serve as folder coordinates; the result is null when no tab is
        // under the pointer.
        CTabItem item = folder.getItem(new Point(event.x, event.y));
        if (item != null && item.getShowClose()) {
            if (SwtUtils.isTabLoaded(item)) {
                item.dispose();
            }
        }
    }
}

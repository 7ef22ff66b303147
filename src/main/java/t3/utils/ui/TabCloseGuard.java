/*
 * Tab-folder close handler that cancels the close of a tab unless SwtUtils reports that tab
 * loaded.
 */
package t3.utils.ui;

import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Widget;

public class TabCloseGuard extends CTabFolder2Adapter {

    @Override
    public void close(CTabFolderEvent event) {
        Widget item = event.item;
        if (item instanceof CTabItem) {
            CTabItem tab = (CTabItem)item;
            // Setting doit to false cancels the close; items that are not tabs leave doit as it
            // was.
            event.doit = SwtUtils.isTabLoaded(tab);
        }
    }
}

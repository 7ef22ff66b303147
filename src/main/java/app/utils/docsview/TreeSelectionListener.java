/*
 * Tree selection handler that ends any edit, takes the chosen page size and reloads the page at
 * the view's current skip offset.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.OperatingSystem;

class TreeSelectionListener extends SelectionAdapter {
    
    // On Windows the first selection event does not trigger navigation
    boolean isWindows = OperatingSystem.isWindows();
    final DocumentsViewBase view;

    TreeSelectionListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        view.finishEditing();
        // A negative index means no combo entry is selected, so the stored page size is kept.
        if(view.pageSizeCombo.getSelectionIndex() >= 0) {
            view.pageSize = view.readPageSize();
        }
        
        // The flag is cleared on first use, so on Windows only the first event skips navigation;
        // on other systems every event navigates.
        if(isWindows) {
            isWindows = false;
        } else {
            view.navigateTo(view.skip, view.pageSize);
        }
    }
}

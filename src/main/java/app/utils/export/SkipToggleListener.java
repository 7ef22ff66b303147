/*
 * Refreshes the source page whenever the Skip checkbox is clicked, so the skip text field is
 * enabled or disabled to match.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SkipToggleListener extends SelectionAdapter {

    final ExportSourcePage page;

    SkipToggleListener(ExportSourcePage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        page.refresh();
    }
}

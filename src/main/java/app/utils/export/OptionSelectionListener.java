/*
 * Clicking any mongodump option button enables every option button on the page again, the same
 * step MongoDumpOptionsPage.refresh performs.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionSelectionListener extends SelectionAdapter {

    final MongoDumpOptionsPage page;

    OptionSelectionListener(MongoDumpOptionsPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        page.getOptionButtons().forEach(o -> o.setEnabled(true));
    }
}

/*
 * Relays a toolbar button press to the owner's copyStatistics, which puts the current report on
 * the clipboard.
 */
package sellafen;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyStatsAdapter extends SelectionAdapter {
    final ResultTabs owner;

    CopyStatsAdapter(ResultTabs owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.copyStatistics();
    }
}

/*
 * Moves focus into the comment text whenever a tab selection leaves the given tab selected.
 */
package sellafen;

import java.util.Arrays;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TabItem;

class TabSelectionAdapter extends SelectionAdapter {
    final TabItem tabItem;
    final ResultTabs owner;

    TabSelectionAdapter(ResultTabs owner, TabItem tabItem) {
        this.owner = owner;
        this.tabItem = tabItem;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The listener hears every selection change in the folder, so it checks whether the
        // watched tab is among the selected ones.
        if (Arrays.stream(owner.tabFolder.getSelection()).anyMatch(ti -> ti == tabItem)) {
            owner.commentText.setFocus();
        }
    }
}

/*
 * Runs the controller's completion callback through the owner's refresh each time the tab gains
 * focus.
 */
package app.solrinia.view;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TabFocusListener extends FocusAdapter {
    final AnalysisTab owner;

    TabFocusListener(AnalysisTab owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.refresh();
    }
}

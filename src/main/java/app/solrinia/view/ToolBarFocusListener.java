/*
 * Runs the controller's completion callback through the owner's refresh when the toolbar gains
 * focus, the same as the tab does.
 */
package app.solrinia.view;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ToolBarFocusListener extends FocusAdapter {
    final AnalysisTab owner;

    ToolBarFocusListener(AnalysisTab owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.refresh();
    }
}

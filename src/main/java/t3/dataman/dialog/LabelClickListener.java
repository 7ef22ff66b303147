/*
 * Turns a click on a bullet label into a slide change by finding the clicked label among the
 * owner's bullets and selecting that bullet's index.
 */
package t3.dataman.dialog;

import java.util.Map;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Label;

class LabelClickListener extends MouseAdapter {
    final NavigationBar panel;

    LabelClickListener(final NavigationBar panel) {
        this.panel = panel;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        final Label target = (Label) e.getSource();
        for (final Map.Entry<Integer, Label> entry : panel.owner.bullets.entrySet()) {
            if (target.equals(entry.getValue())) {
                panel.changeSelection(panel.currentIndex, entry.getKey().intValue());
                // It stops at the first match, and a click on a label that is not in the map
                // changes nothing.
                return;
            }
        }
    }
}

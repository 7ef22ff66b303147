/*
 * On mouse release, selects the query builder button of the view mode page and moves focus to it.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PrimaryOptionMouseListener extends MouseAdapter {

    final ViewModePage owner;

    PrimaryOptionMouseListener(ViewModePage owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Both radios are set by hand because a programmatic setSelection does not clear the other
        // radios in a group.
        owner.intelliShellButton.setSelection(false);
        owner.queryBuilderButton.setSelection(true);
        owner.queryBuilderButton.setFocus();
    }

}

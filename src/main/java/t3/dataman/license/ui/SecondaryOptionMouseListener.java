/*
 * On mouse release, selects the IntelliShell button of the view mode page and moves focus to it.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SecondaryOptionMouseListener extends MouseAdapter {

    final ViewModePage owner;

    SecondaryOptionMouseListener(ViewModePage owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // The other radio is cleared explicitly, since setSelection from code leaves sibling
        // radios unchanged.
        owner.queryBuilderButton.setSelection(false);
        owner.intelliShellButton.setSelection(true);
        owner.intelliShellButton.setFocus();
    }

}

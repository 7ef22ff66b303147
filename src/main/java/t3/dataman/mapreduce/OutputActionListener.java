/*
 * Maps the combo's selection index to an OutAction through the page's parallel list, stores it as
 * the current action, and refreshes which dependent controls are enabled.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OutputActionListener extends SelectionAdapter {

    final OptionsPage page;

    OutputActionListener(OptionsPage editor) {
        this.page = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        page.outputAction = page.outputActions.get(page.outputActionCombo.getSelectionIndex());
        page.updateControls();
    }
}

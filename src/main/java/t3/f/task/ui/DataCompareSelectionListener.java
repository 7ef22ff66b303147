/*
 * Passes a click on the data-compare radio button to the new-task dialog, which then enables OK
 * and makes data compare the chosen type.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DataCompareSelectionListener extends SelectionAdapter {

    final NewTaskDialog dialog;

    DataCompareSelectionListener(NewTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.selectDataCompare();
    }
}

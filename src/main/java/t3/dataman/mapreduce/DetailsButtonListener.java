/*
 * Opens the owning job's details dialog on the job's shell whenever the decorated details button
 * is pressed.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsButtonListener extends SelectionAdapter {

    final DetailsButtonDecorator decorator;

    DetailsButtonListener(DetailsButtonDecorator decorator) {
        this.decorator = decorator;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        super.widgetSelected(se);

        // Reaches the job through the decorator, so this listener needs no job reference of its
        // own.
        decorator.job.openDetailsDialog(decorator.job.getShell());
    }

}

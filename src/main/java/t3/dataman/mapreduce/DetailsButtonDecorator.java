/*
 * Adds a "Show details" push button to a job's footer. accept() is the Consumer entry point and
 * expects a Composite whose layout is a GridLayout. That layout is rebuilt with one more column so
 * the new button gets its own cell. Pressing the button opens the job's details dialog.
 */
package t3.dataman.mapreduce;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Details button for jobs.
 *
 */
class DetailsButtonDecorator implements Consumer {

    final JobPanel job;

    DetailsButtonDecorator(JobPanel job) {
        this.job = job;
    }

    public void addDetailsButton(Composite footer) {
        GridLayout layout = (GridLayout) footer.getLayout();
        // The cast fails for any footer that does not use a GridLayout; numColumns + 1 keeps the
        // existing cells in place and adds room for the button.
        footer.setLayout(LayoutBuilder.fromComposite(footer).columns(layout.numColumns + 1).create());

        Button detailsButton = new Button(footer, SWT.PUSH);
        detailsButton.setText("Show details");
        detailsButton.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).create());
        detailsButton.addSelectionListener(new DetailsButtonListener(this));
    }

    @Override
    public void accept(Object t) {
        addDetailsButton((Composite) t);
    }

}

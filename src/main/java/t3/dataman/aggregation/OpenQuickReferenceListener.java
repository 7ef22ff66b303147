/*
 * Opens the operator quick reference link through Program.launch, which hands the URL to the
 * program the platform associates with it, such as a web browser.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class OpenQuickReferenceListener extends SelectionAdapter {
    final AggregationComposite owner;

    OpenQuickReferenceListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(ExternalLink.OPERATOR_QUICK_REFERENCE.getUrl());
    }
}

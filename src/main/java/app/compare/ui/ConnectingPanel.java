/*
 * Shows a centred "Connecting..." message above an indeterminate progress bar inside a bordered
 * panel. The panel keeps no state and exposes no controls once built.
 */
package app.compare.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

final class ConnectingPanel extends Composite {

    public ConnectingPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.fillDefaults().create());
        new BorderedPanel(this).populate(content -> {
            final Label message = new Label(content, SWT.WRAP);
            message.setLayoutData(GridDataBuilder.fillDefaults()
                    .align(SWT.CENTER, SWT.CENTER)
                    .grab(true, false)
                    .create());
            message.setAlignment(SWT.CENTER);
            message.setText("Connecting...");
            final ProgressBar pb = new ProgressBar(content, SWT.INDETERMINATE);
            // The bar fills the content width and keeps its default height, centred vertically in
            // its cell.
            pb.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
        });
    }
}

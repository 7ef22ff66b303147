/*
 * Shows one hint line in a one-column grid; WelcomeTabFactory builds this tab when the rich page
 * is disabled or could not be created.
 */
package t3.dataman.actions.welcome;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Plain welcome tab that only shows a centered hint text.
 */
public class FallbackWelcomeTab extends WelcomeTab {

    final Label messageLabel;

    FallbackWelcomeTab(Composite parent) {
        super(parent, SWT.NONE);
        this.setLayout(LayoutBuilder.gridLayout().numColumns(1).equalWidth(false).create());
        Label nameLabel;

        // Empty labels above and below keep the message vertically centered
        nameLabel = new Label(this, SWT.NONE);
        nameLabel.setLayoutData(GridDataBuilder.labelData().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, true).create());
        // SWT.CENTER centers the text horizontally, and this row does not grab height, so the two
        // height-grabbing empty labels share the free space above and below it.
        messageLabel = new Label(this, SWT.CENTER);
        messageLabel.setLayoutData(GridDataBuilder.labelData().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        messageLabel.setText("Click on the \"Connect\" icon to connect to a database server");
        // The local variable is reused for the lower spacer; both spacer labels stay owned by this
        // composite.
        nameLabel = new Label(this, SWT.NONE);
        nameLabel.setLayoutData(GridDataBuilder.labelData().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, true).create());

    }
}

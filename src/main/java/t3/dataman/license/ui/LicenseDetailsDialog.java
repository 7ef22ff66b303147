/*
 * Read-only dialog with a single OK button that shows who a license is for. It builds a two-column
 * grid of captions and non-editable text fields. LicenseInfoVisitor then fills those fields from
 * the license stored in the owning status panel.
 */
package t3.dataman.license.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class LicenseDetailsDialog extends BaseDialog {
    final LicenseStatusPanel panel;
    Text customerNameText;
    Text companyNameText;
    Text expirationText;
    Text usersText;

    LicenseDetailsDialog(LicenseStatusPanel panel, Shell parentShell) {
        super(parentShell);
        this.panel = panel;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "&OK", true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The area returned by super is laid out again here as a two-column grid with 10-pixel
        // margins on every side.
        final Composite area = (Composite) super.createDialogArea(parent);

        area.setLayout(LayoutBuilder.builder()
            .columns(2)
            .margins(10, 10, 10, 10)
            .create()
        );
        area.setLayoutData(GridDataBuilder.filledBuilder()
            .grab(true, true)
            .hint(450, SWT.DEFAULT)
            .create()
        );

        final Label infoLabel = new Label(area, SWT.NULL);
        infoLabel.setLayoutData(GridDataBuilder.builder()
            .alignment(SWT.LEFT, SWT.TOP)
            .grab(false, false)
            .create()
        );
        infoLabel.setText("This software is licensed for:");

        // Spacer in the second column of the first row, so each caption below starts a new row in
        // the first column.
        new FixedSizeComposite(this, area, SWT.NONE);


        {
            // Each block adds one row: a caption, then a bordered read-only text field that
            // stretches horizontally.
            new Label(area, SWT.NONE)
                .setText("Customer name:");
            customerNameText = new Text(area, SWT.BORDER);
            customerNameText.setEditable(false);
            customerNameText.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.CENTER)
                .span(1, 1)
                .grab(true, false)
                .create()
            );
        }

        {
            new Label(area, SWT.NONE)
                .setText("Company name:");
            companyNameText = new Text(area, SWT.BORDER);
            companyNameText.setEditable(false);
            companyNameText.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.CENTER)
                .span(1, 1)
                .grab(true, false)
                .create()
            );
        }

        {
            new Label(area, SWT.NONE)
                .setText("Expiration date:");
            expirationText = new Text(area, SWT.BORDER);
            expirationText.setEditable(false);
            expirationText.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.CENTER)
                .span(1, 1)
                .grab(true, false)
                .create()
            );
        }

        {
            new Label(area, SWT.NONE)
                .setText("Licensed Users:");
            usersText = new Text(area, SWT.BORDER);
            usersText.setEditable(false);
            usersText.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.CENTER)
                .span(1, 1)
                .grab(true, false)
                .create()
            );
        }

        // Must run after all four text fields exist, because the visitor writes straight into
        // them. license.get() throws if the panel holds no license.
        panel.license.get().accept(new LicenseInfoVisitor(this));

        getShell().setText("View license details");
        // pack sizes the area to the preferred size of its contents once they are filled in.
        area.pack();
        return area;
    }
}

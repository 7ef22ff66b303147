/*
 * Shows a dialog with one Close button and a column of sample labels that explain the colours used
 * in comparison views. Three labels show background colours taken from DiffType, two show blue and
 * dark grey text, and one plain label stands for unchanged items. The labels are fixed, and
 * nothing in the dialog reads or changes comparison state.
 */
package app.compare.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.document.DiffType;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class LegendDialog extends BaseDialog {
    public LegendDialog(Shell shell) {
        super(shell);
    }

    /**
     * Only one button is created. It uses the OK id, so pressing Close follows the dialog's normal
     * OK path, and as the default button it also answers Enter.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent,
                IDialogConstants.OK_ID,
                "Close",
                true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());
        // Asks for a width of 400, while the -1 height hint lets the layout work out the height
        // from the labels.
        composite.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true)
                .hint(400, -1)
                .create());
        // Each sample is a full-width label whose background or text colour shows the colour it
        // describes.
        final Label differing = new Label(composite, SWT.NONE);
        differing.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        differing.setText("Differing document/field pair");
        differing.setBackground(DiffType.differingColour);
        final Label sourceOnly = new Label(composite, SWT.NONE);
        sourceOnly.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        sourceOnly.setText("Document/field with no target match");
        sourceOnly.setBackground(DiffType.sourceOnlyColour);
        Label targetOnly = new Label(composite, SWT.NONE);
        targetOnly.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        targetOnly.setText("Document/field with no source match");
        targetOnly.setBackground(DiffType.targetOnlyColour);
        final Label matching = new Label(composite, SWT.NONE);
        matching.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        matching.setText("Match fields");
        // Display.getCurrent returns a display only on the UI thread, and that holds here because
        // SWT widgets are built on it.
        matching.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
        final Label excluded = new Label(composite, SWT.NONE);
        excluded.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        excluded.setText("Fields excluded from the analysis");
        excluded.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        final Label unchanged = new Label(composite, SWT.NONE);
        unchanged.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        unchanged.setText("No difference between source and target");
        // Sets the shell title, then packs the area so the window fits the labels.
        composite.getShell().setText("Synchronize Documents");
        composite.pack();
        return composite;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}

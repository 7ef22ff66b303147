/*
 * Shows a dialog with one radio button per import option and a wrapping label that shows the
 * description of the selected option. The options are copied into a list when the dialog is
 * constructed. Each button's FormatSelectionListener calls selectOption, which stores the choice
 * and updates the label, and getSelectedOption returns it. The first option is selected when the
 * dialog area is built.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ImportFormatDialog extends BaseDialog {

    /**
     * A copy of the options passed in; each element must implement DescriptionOption, because
     * createDialogArea casts each one.
     */
    private final List options;
    private DescriptionOption selectedOption = null;
    private Label descriptionLabel;

    public ImportFormatDialog(Shell parentShell, Collection options) {
        super(parentShell);
        this.options = new ArrayList(options);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        parent.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(1)
                .setMakeColumnsEqualWidth(false)
                .create());
        Composite composite = new Composite(parent, SWT.NONE);

        composite.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .setMinimumSize(600, 400)
                .setHints(800, 400)
                .create());

        // Two columns: the label and the separator span both, then the radio buttons sit on the
        // left and the description on the right.
        composite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(2)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(20, 20)
                .create());

        {
            Label label = new Label(composite, SWT.NONE);
            label.setLayoutData(GridDataBuilder.newBuilder()
                    .setAlignment(SWT.FILL, SWT.FILL)
                    .setSpan(2, 1)
                    .create());
            label.setText("Please choose your import format:");
        }

        {
            // separator
            Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
            separator.setLayoutData(GridDataBuilder.newBuilder()
                    .setAlignment(SWT.FILL, SWT.FILL)
                    .setSpan(2, 1)
                    .create());
        }

        {
            Composite radioGroup = new Composite(composite, SWT.NONE);

            radioGroup.setLayout(LayoutBuilder.newBuilder()
                    .setColumnCount(1)
                    .setMargins(0, 0)
                    .setMargins(0, 0, 0, 0)
                    .create());

            radioGroup.setLayoutData(GridDataBuilder.newBuilder()
                    .setAlignment(SWT.FILL, SWT.FILL)
                    .create());

            // Created before the buttons and before the first selectOption call, because
            // selectOption writes to this label.
            descriptionLabel = new Label(composite, SWT.WRAP);

            descriptionLabel.setLayoutData(GridDataBuilder.newBuilder()
                    .setAlignment(SWT.FILL, SWT.FILL)
                    .setGrab(true, true)
                    .create());

            Button defaultButton = null;

            for (Object option : options) {
                DescriptionOption descriptionOption = (DescriptionOption) option;
                Button button = new Button(radioGroup, SWT.RADIO);

                button.setLayoutData(GridDataBuilder.newBuilder()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .create());

                button.setText(descriptionOption.getDescriptionTitle());
                button.addSelectionListener(new FormatSelectionListener(this, descriptionOption));
                // Remembers only the first button, so it can be the selected default.
                if (null == defaultButton) {
                    defaultButton = button;
                }
            }
            // At least one option is required here: with an empty list defaultButton stays null
            // and options.get(0) fails. The button and the stored choice both start on the first
            // option.
            defaultButton.setSelection(true);
            selectOption((DescriptionOption) options.get(0));
        }

        return composite;
    }

    /**
     * Called while the dialog area is built and from each FormatSelectionListener; it keeps the
     * stored choice and the description text in step.
     */
    final void selectOption(DescriptionOption option) {
        this.selectedOption = option;
        descriptionLabel.setText(option.getDescriptionExtra());
    }

    public DescriptionOption getSelectedOption() {
        return selectedOption;
    }
}

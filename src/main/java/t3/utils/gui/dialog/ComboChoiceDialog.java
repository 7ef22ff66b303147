/*
 * Adds a labelled, read-only dropdown to the custom area of a custom message dialog. The
 * constructor only stores the label, options and starting index, and createCustomArea builds the
 * widgets when the dialog opens. buttonPressed copies the combo selection into a field before the
 * base class handles the button. This lets getSelectedIndex answer from that field rather than
 * from the widget.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * A dialog with a combo dropdown.
 */
public class ComboChoiceDialog extends CustomMessageDialog
{
    private int selectedIndex = -1; // Dropdown choice when button is pressed.
    private String label; // dropdown label
    private String[] options; // Dropdown options.
    private int initialIndex = -1; // Dropdown initial choice.
    private Combo combo; // Dropdown element.

    ComboChoiceDialog( Shell parentShell, String dialogTitle, String dialogMessage,
            int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String label,
            String[] options, int initialIndex )
    {
        super(parentShell,
                dialogTitle,
                null,
                dialogMessage,
                dialogImageType,
                dialogButtonLabels,
                defaultIndex
                );
        this.label = label;
        this.options = options;
        this.initialIndex = initialIndex;
    }

    @Override
    protected Control createCustomArea( Composite parent )
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(
                GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        composite.setLayout(LayoutBuilder.newCompactBuilder().setMargins( -1, -1, -1, 15)
                .setColumnCount(2).setMakeColumnsEqualWidth(false).create());

        Label comboLabel = new Label(composite, SWT.NONE);
        comboLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(false, false)
                .setAlignment(SWT.FILL, SWT.CENTER).create());
        comboLabel.setText(label);

        // READ_ONLY stops the user from typing a value that is not in the options list.
        combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(false, false)
                .setAlignment(SWT.FILL, SWT.CENTER).create());
        for (String option: options)
        {
            combo.add(option);
        }
        // An initialIndex outside the options, such as the default -1, leaves the combo with no
        // selection instead of throwing.
        combo.select(initialIndex);

        return composite;
    }

    @Override
    protected void buttonPressed( int index )
    {
        // The selection is read here, while the combo still exists and before the base class
        // handles the button. With nothing selected this records -1.
        selectedIndex = combo.getSelectionIndex();

        super.buttonPressed(index);
    }

    /**
     * @return 0-based index of the selected option, -1 if no selection.
     */
    public int getSelectedIndex()
    {
        return selectedIndex;
    }
}

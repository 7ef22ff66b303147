/*
 * Modal dialog that asks for a new column's field name and lets the user pick its type from the
 * selectable field types. The dialog area is a two-column grid with a name row and a type row.
 * When OK is pressed, captureInput copies the text and the chosen type into fields, and only then
 * does the dialog close. Callers read getFieldName and getFieldType after the dialog returns;
 * after Cancel they still hold the defaults, an empty name and STRING.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class AddColumnDialog extends BaseDialog {

    private Combo typeCombo = null;
    /**
     * Loaded once per dialog. Its order is the order of the combo items, so a combo index maps
     * straight back into this array.
     */
    private FieldType[] fieldTypes = FieldType.getSelectableTypes();

    private String fieldName = "";
    private FieldType fieldType = FieldType.STRING;
    private Text fieldText = null;

    public AddColumnDialog(Shell parent) {
        super(parent);
    }


    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
                .setMinimumSize(400, 100).create());
        composite.setLayout(LayoutBuilder.newBuilder().setColumnCount(2)
                .setMakeColumnsEqualWidth(false).setPadding(10, 10)
                .setMargins(10, 10).create());

        // The field row is created first so it sits above the type row; each row is a label plus
        // its control, filling the two grid columns.
        createFieldControls(composite);
        createTypeControls(composite);
        return composite;
    }


    protected void createTypeControls(Composite parent) {
        Label typeLabel = new Label(parent, SWT.NONE);
        typeLabel.setText("Type:");
        typeLabel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

        typeCombo = new Combo(parent, SWT.DROP_DOWN|SWT.READ_ONLY);
        typeCombo.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

        for (int i=0;i<fieldTypes.length;i++) {
            typeCombo.add(fieldTypes[i].toString());
            // Preselects the entry equal to the current fieldType, which is STRING unless it was
            // changed.
            if (fieldTypes[i] == fieldType) {
                typeCombo.select(i);
            }
        }
        // If the current type is not among the selectable types, nothing was selected, so the
        // first entry is chosen; while the list is not empty, this keeps captureInput from reading
        // index -1.
        if (typeCombo.getSelectionIndex() == -1) {
            typeCombo.select(0);
        }
    }


    public void createFieldControls(Composite parent) {
        Label fieldLabel = new Label(parent, SWT.NONE);
        fieldLabel.setText("Field:");
        fieldLabel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

        fieldText = new Text(parent, SWT.BORDER);
        fieldText.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
    }

    public String getFieldName() {
        return fieldName;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Add new column/field");
    }


    @Override
    protected void okPressed() {
        if (captureInput()) {
            super.okPressed();
        }
    }

    /**
     * Always returns true, so OK always closes the dialog; the null checks cover a call made
     * before the dialog area exists.
     */
    protected boolean captureInput() {
        if (this.fieldText != null) {
            this.fieldName = this.fieldText.getText();
        }

        if (this.typeCombo != null) {
            this.fieldType = fieldTypes[typeCombo.getSelectionIndex()];
        }
        return true;
    }
}

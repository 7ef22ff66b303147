package t3.utils.docsview.editing.cells;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.jface.window.Window;

import app.utils.ValueAdapter;
import app.utils.document.FieldType;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.FieldEditorDialog;
import t3.utils.docsview.editing.converters.ValueConverter;

/**
 * Text field for a string, with a button that opens the multi-line editor of the type.
 */
public class StringCellView extends TextValueEditor {
    /**
     * The type decides which dialog the factory builds when the "..." button is pressed.
     */
    private final FieldType type;

    public StringCellView(Composite parent, ValueConverter converter, FieldType type, ValueAdapter adapter, EditorFactory factory) {
        super(parent, converter, adapter, factory);
        this.type = type;
        Button more = new Button(this, SWT.PUSH);
        more.setText("...");
        more.addListener(SWT.Selection, e -> openEditor());
    }

    /**
     * Opens the type's dialog on the current value. The field changes only on OK. A null dialog
     * means the type has none, and the button does nothing.
     */
    private void openEditor() {
        FieldEditorDialog dialog = factory.createDialogEditor(type, getShell());
        if (dialog == null) {
            return;
        }
        dialog.setContent(getValue());
        if (dialog.open() == Window.OK) {
            setValue(dialog.getContent());
        }
    }
}

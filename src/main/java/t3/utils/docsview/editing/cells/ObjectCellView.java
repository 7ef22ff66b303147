package t3.utils.docsview.editing.cells;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.ValueAdapter;
import app.utils.document.FieldType;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.FieldEditorDialog;

/**
 * Structured value (code, regex, DBRef, binary): shown read-only, edited in the editor dialog of
 * its type.
 */
public class ObjectCellView extends WidgetValueEditor {
    private final FieldType type;

    public ObjectCellView(Composite parent, FieldType type, ValueAdapter adapter, EditorFactory factory) {
        super(parent, adapter, factory);
        this.type = type;
        // Read-only, so the value changes only through the dialog.
        text = new Text(this, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button edit = new Button(this, SWT.PUSH);
        edit.setText("...");
        edit.addListener(SWT.Selection, e -> openEditor());
    }

    private void openEditor() {
        FieldEditorDialog dialog = factory.createDialogEditor(type, getShell());
        // A null dialog means this type has no dialog editor, and the click does nothing.
        if (dialog == null) {
            return;
        }
        dialog.setContent(value);
        // On any other result, the value stays as it was and no modification is reported.
        if (dialog.open() == Window.OK) {
            setValue(dialog.getContent());
            fireModified();
        }
    }

    @Override
    public Object parseValue() {
        // The text is never parsed, so this never throws and getValue always returns the last
        // value set.
        return value;
    }

    @Override
    protected String format(Object value) {
        // Null is shown as empty text.
        return value == null ? "" : adapter.formatValue(value, true);
    }
}

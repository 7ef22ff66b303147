package t3.utils.docsview.editing.cells;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.LayoutBuilder;

/**
 * Control that edits one field value in a dialog or form: a text showing the value, and for some
 * types a button that opens the type's editor dialog.
 */
public abstract class FieldCellEditor extends Composite {
    protected final ValueAdapter adapter;
    protected final EditorFactory factory;
    protected Text text;
    /**
     * The last value set. getValue falls back to it when the text cannot be parsed.
     */
    protected Object value;
    /**
     * Null until setInitialValue is called; isModified compares against it.
     */
    private Object initialValue;

    protected FieldCellEditor(Composite parent, ValueAdapter adapter, EditorFactory factory) {
        super(parent, SWT.NONE);
        this.adapter = adapter;
        this.factory = factory;
        // Two columns, for the text and an optional button; subclasses create both.
        setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).margins(0, 0).create());
    }

    public Text getText() {
        return text;
    }

    /**
     * Reads the value from the text; throws when the text is no valid value.
     */
    public abstract Object parseValue() throws JsonParseException;

    protected abstract String format(Object value);

    public void setValue(Object value) {
        this.value = value;
        // The text must exist before this is called; subclasses create it in their constructor.
        text.setText(format(value));
    }

    /**
     * The value of the text, or the last value set when the text cannot be read.
     */
    public Object getValue() {
        try {
            return parseValue();
        } catch (JsonParseException e) {
            return value;
        }
    }

    /**
     * Shows the value and keeps it as the one the field started with.
     */
    public void setInitialValue(Object value) {
        this.initialValue = value;
        setValue(value);
    }

    public boolean isModified() {
        Object current = getValue();
        // Null against null counts as unmodified. The comparison uses equals, so text that parses
        // to an equal value also counts as unmodified.
        return current == null ? initialValue != null : !current.equals(initialValue);
    }

    /**
     * Marks the text as holding an invalid value.
     */
    public void setErrorMode(boolean error) {
        // A null foreground gives the text back its default color.
        text.setForeground(error ? getDisplay().getSystemColor(SWT.COLOR_RED) : null);
    }

    @Override
    public boolean setFocus() {
        // Falls back to the composite's own focus before the text exists or after it is disposed.
        return text != null && !text.isDisposed() ? text.setFocus() : super.setFocus();
    }
}

package t3.utils.docsview.editing.cells;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.converters.ValueConverter;
import t3.utils.shelljson.JsonParseException;

/**
 * Field editor whose value is typed in its text and read through a converter.
 */
public abstract class TextValueEditor extends FieldCellEditor {
    protected final ValueConverter converter;

    protected TextValueEditor(Composite parent, ValueConverter converter, ValueAdapter adapter, EditorFactory factory) {
        super(parent, adapter, factory);
        this.converter = converter;
        // The text must exist before converter.attachTo receives it below.
        text = new Text(this, SWT.BORDER | SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        converter.attachTo(text);
    }

    @Override
    public Object parseValue() throws JsonParseException {
        // A converter may throw JsonParseException on bad text or return its own fallback value
        // instead.
        return converter.getValue(text.getText());
    }

    @Override
    protected String format(Object value) {
        // A null result becomes an empty string, so callers never get null.
        String s = converter.formatValue(value);
        return s == null ? "" : s;
    }
}

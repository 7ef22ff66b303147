/*
 * Edits a String field with one bordered single-line Text placed straight in the parent, which
 * fills and grabs horizontal space.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.FieldController;
import t3.utils.ui.GridDataBuilder;

public class TextControl extends EditorControl {
    private Text text;

    public TextControl(Composite parent, FieldController fc, Supplier supplier) {
        super(parent, fc, supplier);
    }

    @Override
    protected void createControl(Composite parent) {
        text = new Text(parent, SWT.SINGLE | SWT.BORDER);
        text.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
    }

    @Override
    public void activate() {
        // A null field value is shown as an empty string.
        Object value = get();
        // A non-null value must be a String, or the cast fails. save stores the text as typed, so
        // an empty box writes the empty string rather than null.
        text.setText(value == null ? "" : (String) value);
    }

    @Override
    public void save() {
        set(text.getText());
    }
}

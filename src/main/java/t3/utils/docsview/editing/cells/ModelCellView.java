package t3.utils.docsview.editing.cells;

import org.eclipse.swt.widgets.Composite;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.converters.ValueConverter;

/**
 * Text field for a scalar value: the converter gives the text of the value and reads it back.
 */
public class ModelCellView extends TextValueEditor {
    /**
     * Adds nothing to TextValueEditor; the converter passed in decides how the value is shown and
     * read back.
     */
    public ModelCellView(Composite parent, ValueConverter converter, ValueAdapter adapter, EditorFactory factory) {
        super(parent, converter, adapter, factory);
    }
}

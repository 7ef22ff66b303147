/*
 * Supplies a text cell editor for numbers. Its createConverter returns a new NumberConverter each
 * time it is called, and all text editing is inherited.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editing.converters.NumberConverter;
import t3.utils.docsview.editing.converters.ValueConverter;

/**
 * Inline text editor for number values, through a NumberConverter.
 */
public class NumberCellEditor extends ValueTextCellEditor {

    public NumberCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected ValueConverter createConverter() {
        return new NumberConverter();
    }

}

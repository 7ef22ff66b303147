/*
 * Supplies a text cell editor for date values. Its createConverter returns a new DateConverter
 * each time it is called, and all other editing behaviour is inherited.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editing.converters.DateConverter;
import t3.utils.docsview.editing.converters.ValueConverter;

/**
 * Inline text editor for date values, through a DateConverter.
 */
public class DateCellEditor extends ValueTextCellEditor {
    public DateCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected ValueConverter createConverter() {
        return new DateConverter();
    }
}

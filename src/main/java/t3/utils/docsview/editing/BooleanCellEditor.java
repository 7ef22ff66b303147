/*
 * Supplies a text cell editor for booleans. The shared text editing is inherited, and
 * createConverter builds the BooleanConverter that turns text into a value and back.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editing.converters.BooleanConverter;
import t3.utils.docsview.editing.converters.ValueConverter;

/**
 * Inline text editor for boolean values, through a BooleanConverter.
 */
public class BooleanCellEditor extends ValueTextCellEditor {
    /**
     * Holds the most recently created converter, which is also the one returned by
     * createConverter.
     */
    BooleanConverter booleanConverter;

    public BooleanCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected ValueConverter createConverter() {
        booleanConverter = new BooleanConverter();
        return booleanConverter;
    }
}

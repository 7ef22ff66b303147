/*
 * Shows the description for mapping array elements to columns; the panel has no input fields, so
 * its read and write steps do nothing.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.widgets.Composite;

class ArrayColumnsPanel extends DescribedPanel {
    public ArrayColumnsPanel(Composite parent) {
        super(parent, "Map array elements to SQL table columns and configure one mapping per element index.");
    }

    @Override
    protected void readFields() {
    }

    @Override
    protected void writeFields() {
    }
}

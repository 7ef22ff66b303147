/*
 * Supplies the text and colors of one column's cells in the source rows table. Each instance is
 * bound to one model column; it looks up that column's cell in a Row and formats it. Foreground
 * colors come from the column's key flags, and the background depends on the selected column held
 * by the owning panel.
 */
package t3.dataman.sqlexport.gui;

import org.apache.commons.codec.binary.Hex;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.Row;

class CellLabelProvider extends ColumnLabelProvider {
    private final Column column;
    private final Color primaryKeyColor;
    private final Color indexColor;
    private final Color selectedColor;
    final SourceRowsPanel owner;

    public CellLabelProvider(SourceRowsPanel parent, Column modelColumn, Color primaryKeyColor, Color indexColor, Color selectedColor) {
        this.owner = parent;
        this.column = modelColumn;
        this.primaryKeyColor = primaryKeyColor;
        this.indexColor = indexColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public String getText(Object element) {
        // Elements that are not rows fall back to the default label text.
        if (element instanceof Row) {
            Row row = (Row) element;
            Cell cell = (Cell) row.getValues().get(this.column);
            // Shown when the row has no cell for this column or the cell holds no value.
            String label = "(null)";
            if (cell != null && cell.getValue() != null) {
                TypedValue typedValue = cell.getValue();
                // Binary values show their size; object ids are shown as hex
                if (typedValue.getValue() instanceof byte[]) {
                    byte[] bytes = (byte[]) ((byte[]) typedValue.getValue());
                    // A 16-byte value that is not an object id shows as "(16 bytes)". An object id
                    // is printed as lowercase hex, so bytes 0x0A 0xFF become "0aff".
                    if (typedValue.getType() != SqlType.OBJECTID) {
                        label = "(" + bytes.length + " bytes)";
                    } else {
                        label = new String(Hex.encodeHex((byte[]) ((byte[]) typedValue.getValue()), true));
                    }
                } else {
                    label = cell.toString();
                }
            }

            return label;
        } else {
            return super.getText(element);
        }
    }

    @Override
    public Color getForeground(Object element) {
        // Primary key coloring wins over index coloring when a column is both.
        if (this.column.isPrimaryKey()) {
            return this.primaryKeyColor;
        } else {
            return this.column.isIndexed() ? this.indexColor : super.getForeground(element);
        }
    }

    @Override
    public Color getBackground(Object element) {
        // Compared by identity with the panel's selected column, so only cells of that exact
        // column object are highlighted once the panel refreshes.
        return this.owner.selectedColumn == this.column ? this.selectedColor : super.getBackground(element);
    }
}

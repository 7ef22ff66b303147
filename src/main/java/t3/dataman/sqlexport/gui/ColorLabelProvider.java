/*
 * Supplies the text and foreground color for a tree column of mappings. The text is the native SQL
 * type of a column mapping, rendered in the SQL format of the mapping's database catalog. The
 * color comes from a caller-supplied function.
 */
package t3.dataman.sqlexport.gui;

import java.util.function.BiFunction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import db.veltavio.SqlFormat;
import t3.utils.sqlexport.mongomappings.ColumnMapping;

/**
 * Column label provider showing the native SQL type of a column mapping. The foreground color is taken from the given function.
 */
class ColorLabelProvider extends ColumnLabelProvider {
    /**
     * Receives the element and the superclass's default foreground, and must return a Color. It is
     * a raw BiFunction, so the result is cast.
     */
    final BiFunction colorFunction;
    final MappingTreeComposite owner;

    ColorLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
        this.owner = owner;
        this.colorFunction = colorFunction;
    }

    @Override
    public String getText(Object element) {
        String toDisplay = "";
        if (element instanceof ColumnMapping) {
            ColumnMapping columnMapping = (ColumnMapping) element;
            // Ignored mappings show a blank cell. Non-ColumnMapping elements and mappings without
            // a column also fall through to the empty string.
            if (columnMapping.isIgnore()) {
                return "";
            }
            SqlFormat sqlFormat = columnMapping.getDatabase().getCatalog().getNameGenerator().getSqlFormat();
            if (columnMapping.getColumn() != null) {
                toDisplay = columnMapping.getColumn().getType().toNativeDisplayString(sqlFormat);
            }
        }

        return toDisplay;
    }

    @Override
    public Color getForeground(Object element) {
        return (Color) colorFunction.apply(element, super.getForeground(element));
    }
}

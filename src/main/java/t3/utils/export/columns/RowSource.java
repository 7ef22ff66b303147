/*
 * Grid input type, built from a live table's mappings or from saved field specs.
 */
package t3.utils.export.columns;

import java.util.List;

interface RowSource {
    List<? extends ColumnItem> getRows();
}

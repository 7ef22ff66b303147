/*
 * Marks where a placeholder starts in a builder's buffer and which column it stands for. prepare
 * checks that column's nullability.
 */
package t3.veltavio.dialect;

import app.veltavio.schema.Column;

class PlaceholderSlot {
    
    public int index;
    public Column column;

    public PlaceholderSlot(int index, Column schemaElement) {
        this.index = index;
        this.column = schemaElement;
    }
    
}

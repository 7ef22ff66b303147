/*
 * Gives a view of one row of a ColumnSettings at a fixed index. It reads and writes that settings'
 * header list, conversion-type array and skip-flag array directly, so every edit lands in the
 * shared settings.
 */
package app.utils.export;

public class ColumnRow {
    private final int rowIndex;
    final ColumnSettings table;

    public ColumnRow(ColumnSettings table, int rowIndex) {
        this.table = table;
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public ColumnSettings getTable() {
        return table;
    }

    public String getHeader() {
        return (String)table.headers.get(rowIndex);
    }

    public void setHeader(String value) {
        table.headers.set(rowIndex, value);
    }

    public ConversionType getConversionType() {
        return table.conversionTypes[rowIndex];
    }

    public void setConversionType(ConversionType value) {
        table.conversionTypes[rowIndex] = value;
    }

    /**
     * Included is the negation of the stored skip flag; a null flag in the Boolean array throws on
     * unboxing.
     */
    public boolean isIncluded() {
        return !table.skipFields[rowIndex];
    }

    public void setIncluded(boolean included) {
        table.skipFields[rowIndex] = !included;
    }
}

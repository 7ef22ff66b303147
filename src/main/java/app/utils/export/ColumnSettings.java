/*
 * Holds the parallel per-column header list, conversion types and skip flags. getRow wraps an
 * index in a new ColumnRow that edits these same arrays, not copies of them.
 */
package app.utils.export;

import java.util.List;

public class ColumnSettings {
    List headers;
    ConversionType[] conversionTypes;
    Boolean[] skipFields;

    public ColumnSettings(List headers, ConversionType[] conversionTypes, Boolean[] skipFields) {
        this.headers = headers;
        this.conversionTypes = conversionTypes;
        this.skipFields = skipFields;
    }

    public ConversionType[] getConversionTypes() {
        return conversionTypes;
    }

    public Boolean[] getSkipFields() {
        return skipFields;
    }

    public ColumnRow getRow(int row) {
        return new ColumnRow(this, row);
    }
}

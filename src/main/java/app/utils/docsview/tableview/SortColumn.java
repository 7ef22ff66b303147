/*
 * Kinds of table column, with tests for the ID column, the array index column and data columns.
 */
package app.utils.docsview.tableview;

import app.utils.Tag2;

public
enum SortColumn implements Tag2
{
    DocumentId,
    ArrayIndex,
    ArrayValue,
    Data
    ;

    public boolean isIdColumn()
    {
        return this == DocumentId;
    }

    public boolean isArrayIndex()
    {
        return this == ArrayIndex;
    }

    /**
     * Both Data and ArrayValue count as data columns.
     */
    boolean isDataColumn()
    {
        return this == Data || this == ArrayValue;
    }

    boolean isArrayValueColumn() {
        return this == ArrayValue;
    }
}

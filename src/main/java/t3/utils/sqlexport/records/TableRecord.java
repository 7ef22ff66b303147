/*
 * Holds a read-only list of rows for one table, plus an index from primary key value to row that
 * is built on the first getRow call. mergeRows folds incoming rows into existing rows whose shared
 * columns agree, via Row.merge, and appends rows that match none. concatRows simply appends. Both
 * return a new record and return null when the two tables' names differ.
 */
package t3.utils.sqlexport.records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableRecord
{
    private final SqlTable table;
    private final List rows;
    private Map                    rowIndex;

    public TableRecord(SqlTable table, List rowList)
    {
        super();
        this.table = table;
        // unmodifiableList is a view over the caller's list, not a copy.
        this.rows = Collections.unmodifiableList(rowList);
        this.rowIndex = null;
    }

    public SqlTable getTable()
    {
        return table;
    }

    public List<Row> getRows()
    {
        return rows;
    }

    public Row getRow(Cell cell)
    {
        if (rowIndex == null)
        {
            this.rowIndex =buildRowIndex();
        }
        // Looks up by the cell's TypedValue, matched against primary key values by equals and
        // hashCode; returns null when no row has that key.
        return (Row) rowIndex.get(cell.getValue());
    }

    // indexes rows by the value of their primary key cell
    private Map buildRowIndex()
    {
        Map index = new HashMap();
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            Row row = (Row) i.next();
            // When two rows share a primary key value, the later row replaces the earlier one in
            // the index.
            index.put(row.getPrimaryKeyCell().getValue(), row);
        }
        return index;
    }

    final TableRecord mergeRows(TableRecord
    newRecord
    )
    {
        if (!table.equals(newRecord.getTable()))
        {
            return null;
        }

        List newRows = new ArrayList(rows);

        for (Iterator rI = newRecord.getRows().
                iterator(); rI.hasNext();)
        {
            Row newRow = (Row) rI.next();
            boolean newRowMerged = false;
            // Each incoming row is tried against every existing row, and replaces in place any
            // existing row it merges with.
            for (int m = 0; m < rows.size(); m++)
            {
                // Only the original row positions are scanned, so rows appended earlier in this
                // call are never merged with later incoming rows.
                Row mRow = (Row) newRows.get(m);
                Row merged = mRow.merge(newRow);
                if (merged != null)
                {
                    newRows.set(m, merged);
                    newRowMerged = true;
                }
            }
            if (!newRowMerged)
            {
                newRows.add(newRow);
            }
        }

        return new TableRecord(table, newRows);
    }

    TableRecord concatRows(TableRecord
    newRecord
    )
    {
        if (!table.equals(newRecord.getTable()))
        {
            return null;
        }

        List newRows = new ArrayList();

        List rows1 = newRecord.getRows();

        // Existing rows come first, then incoming ones, with no check for duplicates.
        newRows.addAll(rows);
        newRows.addAll(rows1);

        return new TableRecord(table, newRows);
    }

    @Override
    public String toString()
    {
        return "TableRecord{" + "table='" + table.getName() + "', rows=" + rows.size() + "'" + '}';
    }

}

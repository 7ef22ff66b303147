package t3.utils.sqlexport.records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * a typed in-memory representation of rows grouped by table,
 * each row holding cells keyed by column
 *
 */
public class SqlRecord
{

    /**
     * The shared empty instance has a mutable backing map exposed by getTableRecords, so callers
     * must not write to it.
     */
    public static final SqlRecord EMPTY = new SqlRecord();
    private Map                     tableRecords;

    private SqlRecord()
    {
        this(Collections.EMPTY_MAP);
    }

    private SqlRecord(Map tableRecordMap)
    {
        super();
        this.tableRecords = new LinkedHashMap(tableRecordMap);
    }

    public static SqlRecord empty()
    {
        return SqlRecord.EMPTY;
    }

    /**
     * instantiate a new record holding a single row with the given cell
     */
    public static SqlRecord of(Cell cell)
    {
        Column column = cell.getColumn();
        SqlTable table = column.getTable();

        // The new record holds one table with one row, and that row holds only the given cell.
        return new SqlRecord(Collections.singletonMap(table, new TableRecord(table,
                Collections.singletonList(new Row(Collections.singletonMap(column, cell))))));
    }

    /**
     * 
     * @param column
     * @return a matching cell value of the last row of the column
     */
    public Cell getCell(Column column)
    {
        return getCell(column, -1);
    }

    /**
     * 
     * @param column
     * @param rowIndex index of the row, or -1 for the last row
     * @return a matching cell value from a row at rowIndex of the column,
     * or null if value not present
     * @throws IndexOutOfBoundsException
     */
    public Cell getCell(Column column, int rowIndex)
            throws IndexOutOfBoundsException
    {
        Cell cell = null;
        TableRecord tableRecord = (TableRecord) tableRecords.get(column.getTable());
        if (tableRecord != null)
        {
            List rows = tableRecord.getRows();
            // -1 picks the last row, so on an empty table index becomes -1 and the check
            // below returns null.
            int index = rowIndex == -1 ? rows.size() - 1 : rowIndex;
            // Besides -1, only the upper bound is checked; a negative index other than -1 makes
            // rows.get throw IndexOutOfBoundsException.
            if (index != -1 && rows.size() > index)
            {
                cell = (Cell) ((Row) rows.get(index)).getValues().get(column);
            }
        }
        return cell;
    }

    public List getTables()
    {
        return new ArrayList(tableRecords.keySet());
    }

    public Map<SqlTable, TableRecord> getTableRecords()
    {
        return this.tableRecords;
    }

    /**
     * merges the tableMap of this record with the map of the newRecord
     *
     * @param newRecord
     */
    public SqlRecord merge(SqlRecord
    newRecord
    )
    {
        // Tables keep the order of this record, and tables found only in newRecord are appended
        // after them.
        Map newMap = new LinkedHashMap(tableRecords);

        for (Iterator it = newRecord.getTableRecords().
                entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            SqlTable table = (SqlTable) entry.getKey();
            TableRecord record = (TableRecord) entry.getValue();

            TableRecord mine = (TableRecord) tableRecords.get(table);

            if (mine == null)
            {
                newMap.put(table, record);
            }
            else
            {

                // Rows of a shared table are combined row by row wherever their shared columns
                // agree; rows that conflict stay separate.
                newMap.put(table, mine.
                        mergeRows(record));
            }
        }
        return new SqlRecord(newMap);

    }

    /**
     * concats tableRecord maps with the same keys from the incoming newRecord
     *
     * @param newRecord
     */
    public SqlRecord concat(SqlRecord newRecord
    )
    {
        // Unlike merge, shared tables get the rows of newRecord appended with no matching, so
        // duplicate rows are kept.
        Map newMap = new LinkedHashMap(tableRecords);

        for (Iterator it = newRecord.getTableRecords().
                entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            SqlTable table = (SqlTable) entry.getKey();
            TableRecord record = (TableRecord) entry.getValue();

            TableRecord mine = (TableRecord) tableRecords.get(table);

            if (mine == null)
            {
                newMap.put(table, record);
            }
            else
            {
                newMap.put(table, mine.
                        concatRows(record));
            }
        }
        return new SqlRecord(newMap);

    }

    @Override
    public String toString()
    {
        return "SqlRecord{" + "tableRecords=" + tableRecords + '}';
    }
}

package t3.utils.sqlexport.records;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * rows of TypedValues with correspondent information about Column
 *
 */
public class Row
{
    private final Map values;

    public Row(Map values)
    {
        this.values = values;
    }

    public Map<Column, Cell> getValues()
    {
        return values;
    }

    public Cell getPrimaryKeyCell()
    {
        // Only the first primary key cell found in the map is returned, or null when there is
        // none.
        return (Cell) values.values().stream().filter(c -> ((Cell) c).getColumn()
                .isPrimaryKey()).findFirst().orElse(null);
    }

    /**
     * merges this row with the given row if all shared columns hold equal values
     *
     * @param row
     * @return the merged row, this row if the given row is null,
     * or null if a shared column holds different values
     */
    final Row merge(Row row)
    {
        if (row == null)
        {
            return this;
        }

        Map newValues = row.getValues();

        Set columns1 = values.keySet();
        Set columns2 = newValues.keySet();

        // Only columns in both rows are compared; columns found in just one row never block a
        // merge.
        Set common = new HashSet(columns1);

        common.retainAll(columns2);

        boolean matches = true;
        for (Iterator cI = common.iterator(); cI.hasNext();)
        {
            Column column = (Column) cI.next();
            Cell cell1 = (Cell) values.get(column);
            Cell cell2 = (Cell) newValues.get(column);
            // A cell whose TypedValue is null makes this throw.
            if (!cell2.getValue().equals(cell1.getValue()))
            {
                matches = false;
                break;
            }
        }

        Map mergedMap = new HashMap(values);

        if (matches)
        {
            // On a match, cells of the given row replace those of this row for the shared columns.
            mergedMap.putAll(newValues);
        }
        else
        {
            mergedMap = null;
        }
        return mergedMap == null ? null : new Row(mergedMap);
    }

    @Override
    public String toString()
    {
        return "Row{" + "columnValues=" + values + '}';
    }
}

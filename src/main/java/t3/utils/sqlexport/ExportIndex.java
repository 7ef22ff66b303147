/*
 * Read-only lookup over the character offsets SqlExporter records while writing a script: where
 * each table's CREATE statement starts, where each column sits within it, and, for each exported
 * document in write order, where that document's first INSERT for each table starts. Every lookup
 * returns null when offsets were not tracked or the key is absent.
 */
package t3.utils.sqlexport;

import java.util.List;
import java.util.Map;

import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.SqlTable;

public class ExportIndex
{
    private Map fieldOffsets;
    private Map nodeOffsets;
    private List docOffsets;

    public ExportIndex(Map fieldOffsets,
                       Map nodeOffsets,
                       List docOffsets)
    {
        this.fieldOffsets = fieldOffsets;
        this.nodeOffsets = nodeOffsets;
        this.docOffsets = docOffsets;
    }

    public Long getDocOffset(SqlTable table)
    {
        if(fieldOffsets == null)
            return null;

        return (Long)fieldOffsets.get(table);
    }

    public Long getNodeOffset(Column column)
    {
        if(nodeOffsets == null)
            return null;

        return (Long)nodeOffsets.get(column);
    }

    public Long getOffsetIn(int pos, SqlTable table)
    {
        if(docOffsets == null)
            return null;

        // A position past the documents written yields null rather than an index error.
        if(pos >= docOffsets.size())
            return null;

        Map offsets = (Map)docOffsets.get(pos); 

        return (Long)offsets.get(table);
    }
}

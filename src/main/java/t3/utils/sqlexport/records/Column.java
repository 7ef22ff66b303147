package t3.utils.sqlexport.records;

import app.veltavio.schema.SqlType;

/**
 * A column of a target table in the SQL record model.
 */
public class Column
{
    private final SqlTable table;
    private final String name;
    private final SqlType type;

    public Column(SqlTable table, String name, SqlType type)
    {
        this.table = table;
        this.name = name;
        this.type = type;
    }

    public SqlTable getTable()
    {
        return table;
    }

    public String getName()
    {
        return name;
    }

    public SqlType getType()
    {
        return type;
    }

    public boolean isPrimaryKey()
    {
        // Compares by identity, so only the exact instance the table holds as primary key counts,
        // not another column with the same name.
        return table.getPrimaryKey() == this;
    }

    public boolean isForeignKey()
    {
        // A column counts as a foreign key only by being a ForeignKeyColumn; no flag is kept for
        // it.
        return this instanceof ForeignKeyColumn;
    }

    /**
     * Foreign key columns are the ones that get an index on the target side.
     */
    public boolean isIndexed()
    {
        return isForeignKey();
    }

    @Override
    public String toString()
    {
        return name;
    }
}

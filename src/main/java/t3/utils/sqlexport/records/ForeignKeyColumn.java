/*
 * Models a column that refers to another table. Its type is not stored but is looked up from the
 * referenced table's primary key on every getType call. It therefore follows that key if it is set
 * or replaced later.
 */
package t3.utils.sqlexport.records;

import app.veltavio.schema.SqlType;

/**
 * representation of a foreign key column referencing the primary key of another table
 *
 */
public class ForeignKeyColumn extends Column
{

    private final SqlTable referencedTable;

    public ForeignKeyColumn(SqlTable table, String name, SqlTable referencedTable)
    {
        // getType below overrides the type passed here.
        super(table, name, SqlType.INT32);
        this.referencedTable = referencedTable;
    }

    public SqlTable getReferencedTable()
    {
        return referencedTable;
    }

    public Column getReferencedPrimaryKey()
    {
        return this.referencedTable.getPrimaryKey();
    }

    @Override
    public SqlType getType()
    {
        SqlType refType = null;
        Column referencedPrimaryKey = getReferencedPrimaryKey();
        if (referencedPrimaryKey != null)
        {
            refType = referencedPrimaryKey.getType();
        }
        // Null while the referenced table has no primary key.
        return refType;
    }

}

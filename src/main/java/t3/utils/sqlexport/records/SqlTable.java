/*
 * Keeps a table's columns in order plus a lookup by name, with an optional primary key moved to
 * the front. addColumn passes names through the catalog's NameGenerator against this table's
 * column names and inserts after a given column, by default the current last one. Foreign key
 * columns keep the name given. Removal and setPrimaryKey act only on the exact Column object
 * registered under its name. Equality and hash use the table name only.
 */
package t3.utils.sqlexport.records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.veltavio.schema.SqlType;

public class SqlTable
{
    private final String        name;
    private final Database      database;
    private final List          columns;
    /**
     * Holds the same Column objects as the list, keyed by name; insertColumn and
     * removeColumnByName keep both in step.
     */
    private final Map           columnsByName;
    private Column              primaryKey;

    public SqlTable(Database database, String name)
    {
        this.name = name;
        this.database = database;
        this.columns = new ArrayList();
        this.columnsByName = new HashMap();
    }

    public String getName()
    {
        return name;
    }

    public Database getDatabase()
    {
        return database;
    }

    public List<Column> getColumns()
    {
        // Returns the live list, so changes made through it bypass columnsByName.
        return columns;
    }

    public Column getColumn(String name)
    {
        return (Column) columnsByName.get(name);
    }

    public Column addColumn(String name, SqlType type)
    {
      // On an empty table lastColumn is null, so the column goes in at position 0.
      return addColumn(name, type, lastColumn());
    }

    public Column addColumn(String name, SqlType type, Column after)
    {
    	// Uniqueness is checked only within this table: adding "id" next to an existing "id" gives
    	// "id_1" if the generator leaves the name unchanged.
    	String colName = generateColumnName(name);
        Column column = new Column(this, colName, type);
        insertColumn(column, after);
        return column;
    }

    public Column addForeignKeyColumn(String name
            , SqlTable referencedTable)
    {
        return addForeignKeyColumn(name, referencedTable, lastColumn());
    }

    public Column addForeignKeyColumn(String name
            , SqlTable referencedTable
            , Column after)
    {
        // The name is used as given, without passing through the NameGenerator.
        ForeignKeyColumn fkColumn = new ForeignKeyColumn(this, name, referencedTable);
        insertColumn(fkColumn, after);
        return fkColumn;
    }

    public Column removeColumnByName(String name)
    {
        Column column = (Column) columnsByName.remove(name);
        if (column != null)
        {
            columns.remove(column);
        }
        return column;
    }

    private String generateColumnName(String name)
    {
        return getDatabase().getCatalog().getNameGenerator().uniqueColumnName(name, columnsByName.keySet());
    }

    private Column lastColumn()
    {
        Column after = null;
        if (columns.size() > 0)
        {
            after = (Column)columns.get(columns.size() - 1);
        }
        return after;
    }

    private void insertColumn(Column column, Column after)
    {
        // A null anchor means the front of the list, not the end.
        if (after == null)
        {
            columns.add(0, column);
        }
        else
        {
            int index = columns.indexOf(after);
            if ((index >= 0) && (index < columns.size()))
            {
                columns.add(index + 1, column);
            }
            else
            {
                // An anchor not found in the list (index -1) falls back to appending at the end.
                columns.add(column);
            }
        }
        columnsByName.put(column.getName(), column);
    }

    public Column removeColumn(Column column)
    {
        String colName = column.getName();
    	Column existing = (Column)columnsByName.get(colName);
        // The identity check keeps a different Column object that shares the name from removing
        // the registered one.
        if ((existing !=null) && (existing == column))
        {
            return removeColumnByName(colName);
        }
    	return null;
    }

    public Column getPrimaryKey()
    {
        return primaryKey;
    }

    public boolean setPrimaryKey(Column column)
    {
        boolean success = false;
    	Column existing = (Column)columnsByName.get(column.getName());
        if ((existing !=null) && (existing == column))
        {
            // The key moves to position 0. Setting A and then B leaves the order B, A, with A not
            // moved back to where it was.
            columns.remove(existing);
            columns.add(0, existing);
            primaryKey = existing;
            success = true;
        }
    	return success;
    }

    public void delete()
    {
        // Has no effect unless this exact object is registered in the database under its name.
        getDatabase().dropTable(this);
    }

    public String toDisplayString()
    {
        StringBuilder sb = new StringBuilder();
        if (database != null)
        {
            sb.append(database.toDisplayString()).append(".");
        }
        sb.append(name);
        return sb.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        SqlTable table = (SqlTable) o;

        // Database is ignored, so tables with the same name in different databases are equal and
        // collide as map keys.
        return name.equals(table.name);

    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return "SqlTable{" + "name='" + name + '\'' + ", database=" + database + ", columns=" + columns + ", primaryKeyColumn=" + primaryKey + '}';
    }

}

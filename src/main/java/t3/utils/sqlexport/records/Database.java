/*
 * Owns the tables of one schema and the name sets that keep its table and constraint names unique.
 * createTable passes the requested name to the catalog's NameGenerator, checked against the
 * reserved table names plus the tables already registered. generateConstraintName checks against
 * the reserved column names plus every constraint name it has returned so far, until
 * clearGeneratedNames empties that set. Equality and hash use the database name alone.
 */
package t3.utils.sqlexport.records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Database
{
    private final String name;
    private final Catalog catalog;
    private final Map     tables;
    private final Set reservedTableNames;
    private final Set reservedColumnNames;
    /**
     * Constraint names already handed out, so repeated calls for the same table and column get
     * increasing counters.
     */
    private final Set generatedNames;

    public Database(Catalog catalog, String name)
    {
        this.name = name;
        this.catalog = catalog;
        this.tables = new LinkedHashMap();
        this.reservedTableNames = new HashSet();
        this.reservedColumnNames = new HashSet();
        this.generatedNames = new HashSet();
    }

    public String getName()
    {
        return name;
    }

    public Catalog getCatalog()
    {
        return catalog;
    }

    public List<SqlTable> getTables()
    {
        return Collections.unmodifiableList(new ArrayList(tables.values()));
    }

    public Set getReservedTableNames()
    {
        // Returns the live set, so a caller's changes to it affect later name generation.
        return reservedTableNames;
    }

    public void setReservedTableNames(Set tableNameSet)
    {
        reservedTableNames.clear();
        reservedTableNames.addAll(tableNameSet);
    }

    public SqlTable getTable(String name)
    {
        return (SqlTable) tables.get(name);
    }

    public SqlTable createTable(String name)
    {
        // The stored name can differ from the requested one, so later lookups must use the
        // returned table's getName().
        name = generateTableName(name);
        SqlTable table = new SqlTable(this, name);
        tables.put(name, table);
        return table;
    }

    /**
     * Deletes a table from the database, if it is the table registered under its name
     */
    public void dropTable(SqlTable table)
    {
        // Identity check: another SqlTable object with the same name is equal by SqlTable.equals
        // but must not remove the registered one.
        if(tables.get(table.getName())==table)
        {
            tables.remove(table.getName());
        }
    }
    public void clearTables()
    {
        // Constraint names already generated stay reserved; only clearGeneratedNames forgets them.
        tables.clear();
    }

    public void clearGeneratedNames()
    {
        generatedNames.clear();
    }

    public String toDisplayString()
    {
        return name;
    }

    private String generateTableName(String name)
    {
        // The union is rebuilt on each call. For example, with reserved {"order"} and existing
        // table "items", asking for "items" yields "items_1", provided the generator leaves the
        // name unchanged.
        Set uniqueTableNames = new HashSet(reservedTableNames);
        uniqueTableNames.addAll(tables.keySet());
        NameGenerator nameGenerator = catalog.getNameGenerator();

        String tableName = nameGenerator.uniqueTableName(name, uniqueTableNames);

        return tableName;
    }

    public void setReservedColumnNames(Set columnNames)
    {
        reservedColumnNames.clear();
        reservedColumnNames.addAll(columnNames);
    }

    public Set getReservedColumnNames()
    {
        return reservedColumnNames;
    }

    public String generateConstraintName(String tableName, String columnname)
    {
        String constraintName = makeConstraintName(tableName, columnname);
        // Recording the name after building it makes the next call for the same table and column
        // get the next counter, e.g. "..._0" then "..._1".
        generatedNames.add(constraintName);
        return constraintName;
    }

    private String makeConstraintName(String tableName, String columnname)
    {
        Set unique = new HashSet(reservedColumnNames);
        unique.addAll(generatedNames);
        return catalog.getNameGenerator().buildConstraintName(tableName, columnname, unique);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof Database))
            return false;

        Database database = (Database) o;

        return name.equals(database.name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }
}

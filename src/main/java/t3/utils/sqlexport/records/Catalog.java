/*
 * Holds the databases of an export, keyed by name in creation order, together with one
 * NameGenerator. Database and SqlTable ask this catalog for that generator whenever they name a
 * table, column or constraint. Replacing the generator therefore changes how later names are
 * built, while names already made stay as they are.
 */
package t3.utils.sqlexport.records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import db.veltavio.SqlFormat;

/**
 * This comprises a list of databases/schemas and the name generator
 * for the target sql format
 *
 */
public class Catalog
{
    private NameGenerator nameGenerator;
    /**
     * Keys are database names; the LinkedHashMap keeps creation order, which getDatabases reports.
     */
    private Map databases;

    public Catalog()
    {
        this.databases = new LinkedHashMap();
        this.nameGenerator = new NameGenerator(SqlFormat.MYSQL);// mysql is the default
    }

    public NameGenerator getNameGenerator()
    {
        return nameGenerator;
    }

    public void setNameGenerator(NameGenerator nameGen)
    {
        this.nameGenerator = nameGen;
    }

    public List getDatabases()
    {
        // The values are copied into a new list before wrapping, so databases created afterwards
        // do not appear in a list already returned.
        return Collections.unmodifiableList(new ArrayList(databases.values()));
    }

    public Database getDatabase(String name)
    {
        return (Database) databases.get(name);
    }

    public Database createDatabase(String name)
    {
        // Returns null when the name is already registered; callers wanting the existing database
        // must use getDatabase.
        Database database = null;
        if (!databases.containsKey(name))
        {
            database = new Database(this, name);
            databases.put(name, database);
        }
        return database;
    }
}

package t3.utils.sqlexport.mongomappings;

/**
 * The primary key of a relationship's table, named either by the relationship itself or by the
 * field mapping whose column is the key.
 */
public interface KeyMapping {

    String getKeyName();

    /**
     * Writes through to the object that holds the name, so renaming here renames the key where it
     * lives.
     */
    void setKeyName(String keyName);
}

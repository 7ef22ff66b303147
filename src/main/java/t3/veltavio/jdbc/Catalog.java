/*
 * Holds a catalog name together with the SqlConnection it was read from, and exposes the name
 * through Named.
 */
package t3.veltavio.jdbc;

import db.veltavio.Named;

/**
 * Catalog is a database namespace
 */
class Catalog implements Named {
    
    private final String name;
    final SqlConnection owner;
    
    public Catalog(SqlConnection dbConnection, String name) {
        this.owner = dbConnection;
        this.name = name;
    }
    
    @Override
    public String getName() {
        return name;
    }

}

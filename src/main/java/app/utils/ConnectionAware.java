/*
 * Contract for objects tied to a Mongo connection and database; by default they count as available
 * and have no label.
 */
package app.utils;

import app.utils.connman.MongoConnection;

public interface ConnectionAware {

     MongoConnection getConnection();

    default boolean isAvailable() {
         return true;
     }

     String getDatabase();

     default String getLabel() {return null;}
}

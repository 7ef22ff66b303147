package app.utils;

import app.utils.connman.Connection2;

public interface ConnectionAware {

     Connection2 getConnection();

    default boolean isAvailable() {
         return true;
     }

     String getDatabase();

     default String getLabel() {return null;}
}

/*
 * Lists the BSON value kinds, plus KEY, as constants with no fields or methods.
 */
package app.compare.ui;

public enum BsonType {
    KEY,
    NULL,
    ARRAY, OBJECT, BINARY_DATA, OBJECT_ID,
    STRING, SYMBOL,
    DATE, BOOLEAN, DOUBLE, INTEGER, LONG, UUID, REG_EXP,
    CODE_WITH_SCOPE, DB_REF, MAX_KEY, MIN_KEY, TIMESTAMP, CODE
}

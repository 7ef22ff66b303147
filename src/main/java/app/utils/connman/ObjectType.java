/*
 * Kind of database object: a collection, a view, or anything else.
 */
package app.utils.connman;

public enum ObjectType {
    COLLECTION, VIEW, OTHER;
}

/*
 * Mutable record of a collection's name, its object kind and its BSON settings.
 */
package app.utils.connman;

import org.bson.BsonDocument;

public class CollectionInfo {
    public String name;
    public ObjectType type;
    public BsonDocument settings;
}

/*
 * Names a source and a target database and collection, storing null parts as empty strings so the
 * getters and string building never return null. toMap and fromMap convert to and from a map keyed
 * by the four field names, and a missing key becomes an empty string.
 */
package app.utils.export.formatoptions;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public class Namespace
{
    private String sourceCollection;
    private String targetCollection;
    private String sourceDatabase;
    private String targetDatabase;

    //this avoids NullPointerExceptions!
    public Namespace(String sourceDatabase, String sourceCollection,
                     String targetDatabase, String targetCollection)
    {
        this.sourceCollection = Strings.nullToEmpty(sourceCollection);
        this.targetCollection = Strings.nullToEmpty(targetCollection);
        this.sourceDatabase =  Strings.nullToEmpty(sourceDatabase);
        this.targetDatabase =  Strings.nullToEmpty(targetDatabase);
    }

    public String getSourceCollection()
    {
        return sourceCollection;
    }

    public String getTargetCollection()
    {
        return targetCollection;
    }

    public String getSourceDatabase()
    {
        return sourceDatabase;
    }

    public String getTargetDatabase()
    {
        return targetDatabase;
    }

    public Map toMap()
    {
        Map map = new HashMap();
        map.put("sourceDatabase", sourceDatabase);
        map.put("sourceCollection", sourceCollection);
        map.put("targetDatabase", targetDatabase);
        map.put("targetCollection", targetCollection);

        return map;
    }

    public static Namespace fromMap(Map map)
    {
        // Absent keys yield null from the map and are turned into empty strings; a value that is
        // not a String makes the cast throw ClassCastException.
        return new Namespace(Strings.nullToEmpty((String) map.get("sourceDatabase")),
                Strings.nullToEmpty((String)map.get("sourceCollection")),
                Strings.nullToEmpty((String)map.get("targetDatabase")),
                Strings.nullToEmpty((String)map.get("targetCollection")));
    }

    public String getSourceNamespace()
    {
        // Joins database and collection with a dot; for example, shop and orders give shop.orders.
        return sourceDatabase + "." + sourceCollection;
    }

    @Override
    public String toString()
    {
        // Shows the source and target namespaces joined by an arrow, for example
        // shop.orders→archive.orders.
        return sourceDatabase + "." + sourceCollection + "→" +
                targetDatabase + "." + targetCollection;
    }
}

/*
 * Describes one side of a comparison: a database name, a collection name, a filter query and a
 * projection string. It converts to and from a plain map tagged with a format version. fromMap
 * checks for the required keys and then the version before it builds an instance. toMap writes all
 * five entries, and copy is a round trip through both. Equality and hashing use the database, the
 * collection and the filter only.
 */
package app.comparison;

import com.google.common.collect.Sets;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import t3.utils.settings.SetUtils;

public class CollectionConfig {
    /**
     * Format tag that toMap writes. fromMap accepts a map only if its VERSION value equals this
     * exact string, so a number or any other text is rejected.
     */
    private static final String VERSION = "5.0.0";

    private final String databaseName;
    private final String collectionName;
    private String filterQuery;
    private String projectionFields;

    /**
     * Both defaults are used by fromMap only when the key is absent from the map.
     */
    public final static String DEFAULT_FILTER_QUERY = "{}";
    public final static String DEFAULT_PROJECTION_FIELDS = "{}";

    /**
     * Stores every argument exactly as given, so nulls are kept here, unlike setProjectionFields.
     */
    public CollectionConfig(String databaseName, String collectionName, String filterQuery, String projectionFields) {
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.filterQuery = filterQuery;
        this.projectionFields = projectionFields;
    }

    /**
     * The required-key check runs before the version check, so a map that lacks a key reports the
     * missing fields even if its version is also wrong. Every value is cast to String, so a value
     * of any other type throws ClassCastException.
     */
    public static CollectionConfig fromMap(Map map) throws IllegalStateException {
        Set<String> fieldsNeeded = Sets.newHashSet("VERSION", "databaseName", "collectionName");
        Set<String> missingFields = SetUtils.subtractKeys(fieldsNeeded, map);
        if (!missingFields.isEmpty()) throw new IllegalStateException("Collection config has missing fields: " + missingFields);

        Object verObj = map.get("VERSION");
        String databaseName  = (String)map.get("databaseName");
        String collectionName  = (String)map.get("collectionName");
        // containsKey is tested rather than a null value, so a key that is present with a null
        // value yields null, not the default.
        String filterQuery  =
                map.containsKey("filterQuery") ? (String)map.get("filterQuery") : DEFAULT_FILTER_QUERY;
        String projectionFields  =
                map.containsKey("projectionFields") ? (String)map.get("projectionFields") : DEFAULT_PROJECTION_FIELDS;

        // If the VERSION key maps to null, calling equals on it throws NullPointerException rather
        // than IllegalStateException.
        if (verObj.equals(VERSION)) {
            return new CollectionConfig(databaseName, collectionName, filterQuery, projectionFields);
        } else
            throw new IllegalStateException("Unsupported configuration format: " + verObj);
    }

    public Map toMap() {
        // A LinkedHashMap keeps insertion order, so the output always lists VERSION first, then
        // the fields in declaration order.
        Map result = new LinkedHashMap();
        result.put("VERSION", VERSION);
        result.put("databaseName", databaseName);
        result.put("collectionName", collectionName);
        result.put("filterQuery", filterQuery);
        result.put("projectionFields", projectionFields);
        return result;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getFilterQuery() {
        return filterQuery;
    }

    public void setFilterQuery(String filterQuery) {
        this.filterQuery = filterQuery;
    }

    public String getProjectionFields() {
        return projectionFields;
    }

    public void setProjectionFields(String projectionFields) {
        // After this setter runs, the projection is never null: a null argument becomes "{}".
        if (projectionFields == null)
            projectionFields = DEFAULT_PROJECTION_FIELDS;

        this.projectionFields = projectionFields;
    }

    public CollectionConfig copy() {
        // Builds a new instance through the map form, so the copy passes the same version check as
        // any loaded config.
        return fromMap(this.toMap());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectionConfig that = (CollectionConfig) o;

        // projectionFields takes no part in equality or in hashCode.
        if (collectionName != null ? !collectionName.equals(that.collectionName) : that.collectionName != null)
            return false;
        if (databaseName != null ? !databaseName.equals(that.databaseName) : that.databaseName != null) return false;
        if (filterQuery != null ? !filterQuery.equals(that.filterQuery) : that.filterQuery != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps equal objects with equal
        // hashes.
        return Objects.hash(databaseName, collectionName, filterQuery);
    }

    @Override
    public String toString() {
        return "CollectionConfigData{" +
                ", databaseName='" + databaseName + '\'' +
                ", collectionName='" + collectionName + '\'' +
                ", filterQuery='" + filterQuery + '\'' +
                '}';
    }
}

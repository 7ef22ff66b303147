/*
 * Describes one export column as a name plus an SQL type, taken from a scanned field's path and
 * its most frequent scanned type. The counts come from the field's TypeCounter attachment, and
 * without counts the type falls back to JSON. Equality uses both name and type, and
 * registerConverters prepares XStream to read and write the class.
 */
package app.utils.export;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.XStream;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import app.veltavio.schema.SqlType;
import app.utils.Tag2;
import app.utils.TextUtils;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.scan.TypeCounter;

/** 
 * Defines the name and type of a single column 
 */
public class SqlColumnMapping implements Tag2 {

    public String name;
    public SqlType type;
     

    public SqlColumnMapping(DocumentNode field) {
        Preconditions.checkNotNull(field);
        this.name = TextUtils.toStringOrEmpty(field.getPath());
        this.type = SqlColumnMapping.getMostFrequentType(field)
                .map(e -> SqlType.getRecommendedSqlTypeForFieldType(e.getKey()))
                .orElse(SqlType.JSON);
    }

    public SqlColumnMapping(String name, SqlType sqlType) {
        this.name = name;
        this.type = sqlType;
    }

    /**
     * The no-argument constructor leaves name and type null.
     */
    public SqlColumnMapping() {
    }

    /**
     * Example: counts of 3 and 1 give weights 0.75 and 0.25, highest first. With no counts the
     * list is empty, so the zero total is never used as a divisor.
     */
    public static List<AbstractMap.SimpleEntry<FieldType, Double>> getWeightedTypes(DocumentNode field) {        
        List<Map.Entry<FieldType, Long>> prioritizedTypes = getPrioritizedTypes(field);

        // get the count total (sum) of all type occurrences
        long total = prioritizedTypes.stream().mapToLong(e -> e.getValue()).sum();

        // return a weighted list of the type occurrences as a percentage value of the total
        var results = prioritizedTypes.stream()
                .map(e -> new AbstractMap.SimpleEntry<>(e.getKey(), (double) e.getValue() / (double) total))
                .collect(Collectors.toList());
        return results;
    }

    private static List<Map.Entry<FieldType, Long>> getPrioritizedTypes(DocumentNode field) {
        // Entries are sorted by count, highest first, and a field without a TypeCounter yields an
        // empty list.
        var results = field.findAttachment(TypeCounter.class)
                .map(counter -> ((Map<FieldType, Long>) counter.typeCounts).entrySet().stream()
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .collect(Collectors.toList()))
                .orElseGet(() -> new ArrayList<>());
        return results;
    }

    private static Optional<Map.Entry<FieldType, Long>> getMostFrequentType(DocumentNode field) {
        // The first sorted entry has the highest count; the result is empty when there are no
        // counts.
        return getPrioritizedTypes(field).stream().findFirst();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SqlColumnMapping that = (SqlColumnMapping) o;
        return Objects.equals(name, that.name)
                && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    /**
     * Registers the column converter and writes this class under the short XML alias
     * SqlColumnMapping.
     */
    public static void registerConverters(XStream s) {
        s.registerConverter(new ColumnMappingConverterProvider());
        s.aliasType("SqlColumnMapping", SqlColumnMapping.class);
    }


}

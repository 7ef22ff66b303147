package app.veltavio.schema;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

import app.utils.document.FieldType;

/**
 * JDBC type codes mapped to a name and the FieldType a value of that code is read as by default.
 */
public enum JdbcType {

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the type
     * {@code INTERVAL YEAR TO MONTH}.
     */
    INTERVAL_YEAR_TO_MONTH("INTERVAL_YEAR_TO_MONTH", FieldType.NUMBER_INT, -103),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the type
     * {@code INTERVAL DAY TO SECOND}.
     */
    INTERVAL_DAY_TO_SECOND("INTERVAL_DAY_TO_SECOND", FieldType.NUMBER_INT, -104),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the type
     * {@code TIMESTAMP WITH LOCAL TIMEZONE}.
     */
    TIMESTAMP_WITH_LOCAL_TIMEZONE("TIMESTAMP_WITH_LOCAL_TIMEZONE", FieldType.TIMESTAMP, -102),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BINARY_DOUBLE}.
     */
    BINARY_DOUBLE("BINARY_DOUBLE", FieldType.NUMBER, 101),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BINARY_FLOAT}.
     */
    BINARY_FLOAT("BINARY_FLOAT", FieldType.NUMBER, 100),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BFILE}. This type is used by Oracle databases and is not standard JDBC.
     */
    BFILE("ORACLE_BFILE", FieldType.BINARY, -13),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BIGINT}.
     */
    BIGINT("BIGINT", FieldType.NUMBER_LONG, -5),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code INTEGER}.
     */
    INTEGER("INTEGER", FieldType.NUMBER_INT, 4),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code TINYINT}.
     */
    TINYINT("TINYINT", FieldType.NUMBER_INT, -6),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code SMALLINT}.
     */
    SMALLINT("SMALLINT", FieldType.NUMBER_INT, 5),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code DOUBLE}.
     */
    DOUBLE("DOUBLE", FieldType.NUMBER, 8),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code DECIMAL}.
     */
    DECIMAL("DECIMAL", FieldType.NUMBER, 3),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code FLOAT}.
     */
    FLOAT("FLOAT", FieldType.NUMBER, 6),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code NUMERIC}.
     */
    NUMERIC("NUMERIC", FieldType.NUMBER, 2),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code REAL}.
     */
    REAL("REAL", FieldType.NUMBER, 7),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code CHAR}.
     */
    CHAR("CHAR", FieldType.STRING, 1),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code NCHAR}.
     */
    NCHAR("NCHAR", FieldType.STRING, -15),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code NVARCHAR}.
     */
    NVARCHAR("NVARCHAR", FieldType.STRING, -9),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code VARCHAR}.
     */
    VARCHAR("VARCHAR", FieldType.STRING, 12),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code LONGNVARCHAR}.
     */
    LONGNVARCHAR("LONGNVARCHAR", FieldType.STRING, -16),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code LONGVARCHAR}.
     */
    LONGVARCHAR("LONGVARCHAR", FieldType.STRING, -1),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code CLOB}.
     */
    CLOB("CLOB", FieldType.STRING, 2005),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code NCLOB}.
     */
    NCLOB("NCLOB", FieldType.STRING, 2011),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code ROWID}.
     */
    ROWID("ROWID", -8),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code SQLXML}.
     */
    SQLXML("SQLXML", 2009),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code STRUCT}.
     */
    STRUCT("STRUCT", 2002),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code ARRAY}.
     */
    ARRAY("ARRAY", FieldType.OBJECT, 2003),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code DATE}.
     */
    DATE("DATE", FieldType.DATE, 91),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code TIME}.
     */
    TIME("TIME", FieldType.TIMESTAMP, 92),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code TIME with timezone}.
     */
    TIME_WITH_TIMEZONE("TIME_WITH_TIMEZONE", FieldType.DATE, 2013),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code TIMESTAMP}.
     */
    TIMESTAMP("TIMESTAMP", FieldType.TIMESTAMP, 93),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code TIMESTAMP with timezone}.
     */
    TIMESTAMP_WITH_TIMEZONE("TIMESTAMP_WITH_TIMEZONE", FieldType.TIMESTAMP, 2014, -101),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BOOLEAN}.
     */
    BOOLEAN("BOOLEAN", FieldType.BOOLEAN, 16),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BIT}.
     */
    BIT("BIT", FieldType.BOOLEAN, -7),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BINARY}.
     */
    BINARY("BINARY", FieldType.BINARY, -2),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code BLOB}.
     */
    BLOB("BLOB", FieldType.BINARY, 2004),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code VARBINARY}.
     */
    VARBINARY("VARBINARY", FieldType.BINARY, -3),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code LONGVARBINARY}.
     */
    LONGVARBINARY("LONGVARBINARY", FieldType.BINARY, -4),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code REF}.
     */
    REF("REF", 2006),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code REF_CURSOR}.
     */
    REF_CURSOR("REF_CURSOR", 2012, -10),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL value {@code NULL}.
     */
    NULL("NULL", FieldType.NULL, 0),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code DATALINK}.
     */
    DATALINK("DATALINK", 70),

    /**
     * The constant in the Java programming language, sometimes referred to as a type code, that identifies the generic
     * SQL type {@code JAVA_OBJECT}.
     */
    JAVA_OBJECT("JAVA_OBJECT", 2000),

    /**
     * The constant in the Java programming language that indicates that the SQL type is database-specific and gets
     * mapped to a Java object that can be accessed via the methods getObject and setObject.
     */
    OTHER("OTHER", FieldType.UNKNOWN, 1111, 2007),;

    /**
     * Raw map from Integer type code to JdbcType, filled once in the static block below.
     */
    private static final Map lookup;



    /**
     * FieldType.UNDEFINED when the constant was declared without a default type.
     */
    public final FieldType defaultType;
    public final String name;
    private final int[] typesCodes;

    static {
        // Constants are scanned in declaration order. If two constants ever share a code, the
        // later one replaces the earlier one, and the returned previous value is ignored.
        lookup = new HashMap();
        Stream.of(values()).forEach(p -> {
            IntStream.of((p).typesCodes).forEach(code -> {
                JdbcType v = (JdbcType) lookup.put(code, p);
            });

        });
    }

    /**
     * For codes that have no natural document field type, such as ROWID, REF or STRUCT.
     */
    JdbcType(String name, int... typesCodes) {
        this(name, FieldType.UNDEFINED, typesCodes);
    }

    JdbcType(String name, FieldType defaultType, int... typesCodes) {
        this.name = name;
        this.defaultType = defaultType;
        this.typesCodes = typesCodes;
    }

    /**
     * Never returns null: an unknown code logs a warning and returns OTHER. For example,
     * byCode(-101) returns TIMESTAMP_WITH_TIMEZONE, while byCode(12345) returns OTHER.
     */
    public static JdbcType byCode(int code) {
        JdbcType type = (JdbcType) lookup.get(code);
        if (type == null) {
            type = OTHER;
            Logger.warn("Code {0} not found. Return {1}", code, type);
        }
        return type;
    }

    /**
     * Returns the enum constant name, not the name field; for BFILE that is "BFILE" rather than
     * "ORACLE_BFILE".
     */
    public String toUserFriendString() {
        return toString();
    }


}

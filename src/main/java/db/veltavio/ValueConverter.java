package db.veltavio;

import com.google.common.collect.Lists;
import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Longs;
import com.mongodb.BasicDBList;
import com.mongodb.DBRef;

import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.bson.BasicBSONObject;
import org.bson.BsonBinary;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.pmw.tinylog.Logger;

import app.veltavio.schema.ColumnDescriptor;
import app.veltavio.schema.Row;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;
import app.utils.DumpOption;
import app.utils.NumberNormalizer;
import t3.utils.r.DocumentConverter;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;
import app.utils.export.OutputFormat;

/**
 * Helper class for type conversions.
 */
public final class ValueConverter {

    /**
     * Private constructor
     */
    private ValueConverter() {
    }

    /**
     * List of types supported by ValueConverter.
     */
    private static final List<Class> supportedClasses = Collections.unmodifiableList(Lists.<Class>newArrayList(

            DocumentNode.class,
            String.class,
            Number.class,
            Date.class,
            Boolean.class,
            Pattern.class,
            byte[].class,

            Code.class,
            CodeWScope.class,

            Symbol.class,
            Binary.class,
            ObjectId.class,

            MinKey.class,
            MaxKey.class,

            Decimal128.class,
            BasicDBList.class,
            DBRef.class,
            BsonBinary.class,
            BSONTimestamp.class,
            BasicBSONObject.class,

            BsonUndefined.class
    ));

    /**
     * List supported types
     *
     * @return list
     */
    public static List<Class> getSupportedClasses() {
        return supportedClasses;
    }

    /**
     * Convert the value of a specific holder to a compatible JDBC type.
     *
     * @param type   target type
     * @param holder source value
     * @return a value which can be set into a Row object.
     */
    public static TypedValue convertHolder(SqlType type, DocumentNode holder) {
        return convertValue(type, holder);
    }

    /**
     * Copy a document into a compatible Row object.
     *
     * @param source  source document
     * @param columns target columns
     * @return a Row
     */
    public static Row toSchemaRow(RootDocument source, List<ColumnDescriptor> columns) {

        Row target = new Row(columns);

        // Every column is set; a field missing from the document is converted from null into an
        // empty TypedValue for that column.
        columns.forEach(sig -> target.setValue(sig.getName(), convertHolder(sig.getType(), source.getChild(sig.getName()))));

        return target;
    }


    /**
     * Convert a supported value to a TypedValue.
     *
     * @param type   target type.
     * @param object value
     * @return a typedvalue.
     */
    public static TypedValue convertValue(SqlType type, Object object) {

        try {

            // Null becomes an empty value of the target type instead of an error.
            if (object == null) {
                return new TypedValue(type);
            }

            boolean ok = false;
            // Subclasses are accepted because isAssignableFrom is used; the loop does not stop at
            // the first match.
            for (Class cls : supportedClasses) {
                if (cls.isAssignableFrom(object.getClass())) {
                    ok = true;
                }
            }

            if (!ok) {
                throw new IllegalArgumentException("Value of type '" + object.getClass().getSimpleName() + "' is not supported.");
            }

            // unwrap document nodes and other special cases
            Object plain = unwrap(object);
            if (plain == null) {
                return new TypedValue(type);
            }

            // The target SQL type drives the conversion through its visitor.
            return new TypedValue(type, type.visit(new ObjectValue(plain)));


        } catch (Exception e) {
            Logger.error(e, "Unexpected exception during value conversion.");
            return new TypedValue(type);
        }
    }

    /**
     * Try to extract an instant from an object. For example, if it is an objectId return the date
     * when it was created.
     *
     * @param object object
     * @return a date
     */
    static Optional<Date> toDate(Object object) {

        if (object instanceof ObjectId) {
            // An ObjectId holds only whole seconds, so the returned date has zero milliseconds.
            return Optional.of(Date.from(Instant.ofEpochSecond(((ObjectId) object).getTimestamp())));

        }

        if (object instanceof BSONTimestamp) {
            return Optional.of(Date.from(Instant.ofEpochSecond(((BSONTimestamp) object).getTime())));
        }

        if (object instanceof java.util.Date) {
            return Optional.of((Date) object);
        }
        return Optional.empty();
    }

    /**
     * Unwrap value nodes.
     *
     * @param object source object.
     * @return the content of the node or another basic type.
     */
    private static Object unwrap(Object object) {

        // Object nodes are returned whole so callers can treat them as nested documents instead of
        // a bare value.
        if (object instanceof DocumentNode && !(object instanceof ObjectNode)) {
            // object nodes are kept as they are
            object = ((DocumentNode) object).getValue();
        }

        return object;
    }

    /**
     * Convert a value into a javascript compliant string.
     *
     * @param object source object
     * @return a javascript containing the value of the object
     */
    static String toJsString(Object object) {

        object = unwrap(object);

        if (object == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();

        if (object instanceof String) {
            sb.append((String) object);

        } else if (object instanceof Code || object instanceof CodeWScope) {
            // CodeWScope is cast to Code here, so it must remain a subclass of Code for this
            // branch to work.
            sb.append(stripLeadingWhitespace(((Code) object).getCode()));

        } else if (object instanceof Symbol) {
            sb.append("Symbol(" + ((Symbol) object).getSymbol() + ")");

        } else if (object instanceof Decimal128) {

            // If the Decimal128 cannot be turned into a number, nothing is appended and the result
            // is an empty string.
            NumberNormalizer.asNumber(object).ifPresent(n -> sb.append(NumberNormalizer.formatNumber(n)));

        } else if (object instanceof Number) {
            sb.append(((Number) object).toString());

        } else if (object instanceof Boolean) {
            sb.append(((Boolean) object) ? "true" : "false");

        } else if (object instanceof BsonUndefined) {
            sb.append("undefined");

        } else if (object instanceof MaxKey) {
            sb.append("[object MaxKey]");

        } else if (object instanceof MinKey) {
            sb.append("[object MinKey]");

        } else if (object instanceof java.util.regex.Pattern) {
            sb.append(new DocumentConverter()
                    .getCodecFor(OutputFormat.JSON_MONGO_SHELL)
                    .encode(object, DumpOption.NONE)
                    .text);

        } else if (object instanceof BasicBSONObject || object instanceof ObjectNode) {

            // objects are represented by an empty string
            sb.append("");

        } else if (object instanceof Binary) {

            sb.append(formatBinData(((Binary) object).getType(), ((Binary) object).getData()));

        } else if (object instanceof BsonBinary) {

            sb.append(formatBinData(((BsonBinary) object).getType(), ((BsonBinary) object).getData()));

        } else if (object instanceof ObjectId) {

            sb.append("ObjectId(\"" + ((ObjectId) object).toHexString() + "\")");

        } else if (object instanceof BasicDBList) {

            boolean started = false;
            for (Object item : (BasicDBList) object) {

                if (started) {
                    sb.append(",");
                }
                started = true;

                // List items are joined with commas and no brackets: [1, "a"] gives "1,a", and an
                // empty list gives "".
                sb.append(toJsString(item));
            }
        } else if (object instanceof java.util.ArrayList) {

            boolean started = false;
            for (Object item : (java.util.ArrayList) object) {

                if (started) {
                    sb.append(",");
                }
                started = true;

                sb.append(toJsString(item));
            }

        } else if (object instanceof DBRef) {

            // Manually export a DBRef object as an embedded object
            // Example: DBRef("example", ObjectId("5971b18a64a3b7188b32b1c7"), "test")

            DBRef ref = ((DBRef) object);

            sb.append("DBRef(\"");
            sb.append(ref.getCollectionName());
            sb.append("\", ObjectId(\"");
            // The id is printed with its toString, so it is wrapped in ObjectId(...) even when it
            // is not an ObjectId.
            sb.append(ref.getId());
            sb.append("\"), \"");
            sb.append(ref.getDatabaseName());
            sb.append("\")");

        } else {

            // if no other matches try and export as a date
            Optional<Date> date = toDate(object);
            // Values that are not supported and not dates give "null", the same as a null input.
            if (!date.isPresent()) {

                // fail
                return "null";


            } else {
                // A new formatter is made on every call, because SimpleDateFormat cannot be shared
                // between threads.
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("EEE MMM d yyyy HH:mm:ss.SSS zZ", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                sb.append(sdf.format(date.get()));
            }
        }

        return sb.toString();
    }

    private static String stripLeadingWhitespace(String in) {

        StringBuilder sb = new StringBuilder();

        boolean whitespace = true;

        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            // At each line start, leading whitespace is dropped until the first visible character;
            // "\r" itself is dropped, so "a\r\n  b" becomes "a\nb".
            if (c == '\n' || c == '\r') {
                whitespace = true;
                if (c == '\n') {
                    sb.append(c);
                }
            }
            if (whitespace) {
                if (!Character.isWhitespace(c)) {
                    whitespace = false;
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    private static String formatBinData(byte type, byte[] data) {
        // Example: type 0 with the bytes 0x01 0x02 gives BinData(0, "AQI=").
        return "BinData(" + type + ", \"" + BaseEncoding.base64().encode(data) + "\")";
    }

    /**
     * Convert a long to a 12 byte array that can be used to build an ObjectId
     *
     * @param epochSeconds epoch seconds
     * @return a 12 byte array
     */
    static byte[] toObjectIdBytes(long epochSeconds) {
        // The 8 big-endian bytes of the long sit at the end, after 4 zero bytes; so 1 gives eleven
        // zero bytes followed by 0x01.
        return padTo12Bytes(Longs.toByteArray(epochSeconds));
    }

    /**
     * Pad the input array with 0s to form an output array with length exactly 12
     *
     * @param bytes input array
     * @return padded array
     */
    static byte[] padTo12Bytes(byte[] bytes) {

        // Inputs longer than 12 bytes keep only their first 12 bytes; shorter inputs are aligned
        // to the right and padded with zeros on the left.
        int take = Math.min(12, bytes.length);

        byte[] result = new byte[12];
        System.arraycopy(bytes, 0, result, 12 - take, take);

        return result;
    }
}

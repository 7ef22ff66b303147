/*
 * Bridges MongoDB driver values and the app's editable document tree, and turns single values into
 * display text. Conversion in both directions walks breadth-first: a deque holds pairs of a source
 * and the empty container that will receive it. Each container is attached to its parent before it
 * is filled, and filling one queues its nested containers. Display formatting reads the date style
 * and zone from AppSettings on each call, but it also shares a static localized formatter that
 * setTimeZoneId replaces. convertValue moves a value between field types and gives null where no
 * conversion exists or where one throws.
 */
package t3.utils.r;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.DBRef;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.pmw.tinylog.Logger;

import app.utils.Decimal128Number;
import app.utils.DumpOption;
import app.utils.NumberNormalizer;
import app.utils.ValueAdapter;
import app.utils.ValueCodec;
import app.utils.document.ArrayNode;
import app.utils.document.BinarySubtypes;
import app.utils.document.Container;
import app.utils.document.DisplayNamed;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import app.utils.export.OutputFormat;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.bson.text.DbObjectRendererImpl;
import t3.utils.bson.text.ExportWriter;
import t3.utils.bson.text.QueryPlanFormatter;
import t3.utils.bson.text.ShellWriter;
import t3.utils.settings.AppSettings;
import t3.utils.settings.DateFormatStyle;
import t3.utils.shelljson.EscapeTable;
import t3.utils.shelljson.ShellJsonParser;
import t3.utils.time.DateFormatsCompat;
import t3.utils.time.TimeUtils;

/**
 * Instances hold one codec per output format and no other state. The date formatters and the
 * editable-type list are static, so all instances share them.
 */
public final class DocumentConverter implements ValueAdapter {
    /**
     * Used wherever code must be made up: the default CODE and CODE_WITH_SCOPE values, and
     * text-to-code conversions whose input fails the shell JSON check.
     */
    private static final String EMPTY_FUNCTION_SOURCE = "function f() { }";
    /**
     * Not final because setTimeZoneId replaces it. After that, every instance uses the new zone
     * for non-ISO date and timestamp display.
     */
    private static DateTimeFormatter dateTimeFormatter;
    /**
     * These four ISO formatters are used only when the display style is ISO. The UTC pair serves
     * the exact zone id "UTC" and the zoned pair serves any other zone. The timestamp pair formats
     * BSON timestamps, which carry whole seconds.
     */
    private static final DateTimeFormatter isoUtcFormatter;
    private static final DateTimeFormatter isoTimestampUtcFormatter;
    private static final DateTimeFormatter isoZonedFormatter;
    private static final DateTimeFormatter isoTimestampZonedFormatter;

    static {
        // The display zone is read from the settings once, at class load. A later change to that
        // setting reaches this formatter only through setTimeZoneId.
        dateTimeFormatter = DateFormatsCompat.localizedDateTimeFormatter(AppSettings.getInstance().getDateDisplayTimeZone());
        isoUtcFormatter = DateFormatsCompat.utcMillisFormatter();
        isoTimestampUtcFormatter = DateFormatsCompat.utcFormatter();
        isoZonedFormatter = DateFormatsCompat.offsetMillisFormatter();
        isoTimestampZonedFormatter = DateFormatsCompat.offsetFormatter();
    }

    /**
     * Filled by the static block below. getFieldTypes rebuilds it only when it is null.
     */
    private static FieldType[] editableFieldTypes;
    /**
     * One codec per output format, chosen by getCodecFor. The two export writers differ only in
     * the flag passed to their constructor.
     */
    private final ValueCodec shellWriter = new ShellWriter();
    private final ValueCodec exportWriter = new ExportWriter(false);
    private final ValueCodec strictExportWriter = new ExportWriter(true);
    private final ValueCodec multilineWriter = new QueryPlanFormatter();
    private final ValueCodec singleLineWriter = new DbObjectRendererImpl();

    static {
        editableFieldTypes = null;
        List<FieldType> temp = new ArrayList<>(50);
        for (FieldType f : FieldType.values()) {
            // A null path can never be "_id", so membership depends only on
            // FieldType.isInPlaceEditable.
            if (isEditableField(null, f))
                temp.add(f);
        }
        editableFieldTypes = temp.toArray(new FieldType[0]);
        // The sorted order is kept in the shared static array and returned as is by getFieldTypes.
        Arrays.sort(editableFieldTypes, new FieldTypeComparator());
    }

    /**
     * Only the localized formatter changes here. The ISO branches read the zone from the settings
     * on each call instead.
     */
    public static void setTimeZoneId(String timeZoneId) {
        dateTimeFormatter = DateFormatsCompat.localizedDateTimeFormatter(timeZoneId);
    }

    @Override
    public ValueCodec getCodec() {
        return shellWriter;
    }

    @Override
    public ValueCodec getCodecFor(final OutputFormat format) {
        // Formats not listed here fall back to the shell writer, which is the same codec getCodec
        // returns.
        switch (format) {
            case JSON_SIMPLE_MULTILINE:
                return multilineWriter;

            case JSON_MONGO_SHELL:
                return shellWriter;

            case JSON_MONGO_SHELL_SINGLELINE:
                return singleLineWriter;

            case JSON_MONGOEXPORT:
                return exportWriter;

            case JSON_MONGOEXPORT_STRICT:
                return strictExportWriter;
        }

        return shellWriter;
    }

    @Override
    public FieldType getFieldTypeOf(Object value) {
        return typeOf(value);
    }

    /**
     * Checks run in order and the first match wins. CodeWScope is tested before Code because the
     * driver's scoped code class extends Code. OBJECT and ARRAY need the Basic BSON classes, so
     * any other BSONObject implementation is typed UNKNOWN, as is any value no branch matches.
     * byte[] and UUID both count as BINARY.
     */
    private static FieldType typeOf(final Object value) {
        FieldType result = FieldType.UNKNOWN;

        if (value == null)
            result = FieldType.NULL;
        else if (value instanceof String)
            result = FieldType.STRING;
        else if (value instanceof BasicBSONObject)
            result = FieldType.OBJECT;
        else if (value instanceof BasicBSONList)
            result = FieldType.ARRAY;
        else if (value instanceof Double)
            result = FieldType.NUMBER;
        else if (value instanceof Integer)
            result = FieldType.NUMBER_INT;
        else if (value instanceof Long)
            result = FieldType.NUMBER_LONG;
        else if (value instanceof Decimal128)
            result = FieldType.NUMBER_DECIMAL;
        else if (value instanceof ObjectId)
            result = FieldType.OBJECT_ID;
        else if (value instanceof Boolean)
            result = FieldType.BOOLEAN;
        else if (value instanceof Date)
            result = FieldType.DATE;
        else if (value instanceof BSONTimestamp)
            result = FieldType.TIMESTAMP;
        else if (value instanceof Binary || value instanceof byte[] || value instanceof UUID)
            result = FieldType.BINARY;
        else if (value instanceof CodeWScope)
            result = FieldType.CODE_WITH_SCOPE;
        else if (value instanceof Code)
            result = FieldType.CODE;
        else if (value instanceof Pattern)
            result = FieldType.REGEX;
        else if (value instanceof MinKey)
            result = FieldType.MIN_KEY;
        else if (value instanceof MaxKey)
            result = FieldType.MAX_KEY;
        else if (value instanceof Symbol)
            result = FieldType.SYMBOL;
        else if (value instanceof DBRef)
            result = FieldType.DBREF;
        else if (value instanceof BsonUndefined)
            result = FieldType.UNDEFINED;

        return result;
    }

    @Override
    public Object getDefaultValue(final FieldType type) {
        // Every call returns a new object, so the ObjectId and Date defaults take the current
        // time. DBREF gets an empty collection name and a new ObjectId. NULL, and any type without
        // a case such as DOCUMENT or UNKNOWN, yields null.
        switch (type) {
            case ARRAY:
                return new BasicDBList();

            case BINARY:
                return new Binary(new byte[0]);

            case BOOLEAN:
                return false;

            case CODE:
                return new Code(EMPTY_FUNCTION_SOURCE);

            case CODE_WITH_SCOPE:
                return new CodeWScope(EMPTY_FUNCTION_SOURCE, new BasicDBObject());

            case DATE:
                return new Date();

            case DBREF:
                return new DBRef("", new ObjectId());

            case NUMBER:
                return Double.valueOf(0);

            case NUMBER_DECIMAL:
                return new Decimal128(0);

            case NUMBER_INT:
                return Integer.valueOf(0);

            case NUMBER_LONG:
                return Long.valueOf(0);

            case MAX_KEY:
                return new MaxKey();

            case MIN_KEY:
                return new MinKey();

            case OBJECT:
                return new BasicDBObject();

            case OBJECT_ID:
                return new ObjectId();

            case REGEX:
                return Pattern.compile("");

            case STRING:
                return "";

            case SYMBOL:
                return new Symbol("");

            case TIMESTAMP:
                return new BSONTimestamp();

            case UNDEFINED:
                return new BsonUndefined();

            case NULL:
            default:
                return null;
        }
    }

    @Override
    public boolean isEditableInPlace(final String path, final FieldType type) {
        return isEditableField(path, type);
    }

    /**
     * The _id field is never editable in place, whatever its type. Every other path defers to the
     * type.
     */
    private static boolean isEditableField(final String path, final FieldType type) {
        if ("_id".equals(path))
            return false;

        return (FieldType.isInPlaceEditable(type));
    }

    @Override
    public FieldType[] getFieldTypes() {
        // When the static array is null, the list is built through the instance method and sorted
        // with ScopedFieldTypeComparator, which receives this adapter. The result is then stored
        // in the static field for all instances.
        if (editableFieldTypes == null) {
            List<FieldType> temp = new ArrayList<>(50);

            for (FieldType f : FieldType.values()) {
                if (isEditableInPlace(null, f))
                    temp.add(f);
            }

            editableFieldTypes = temp.toArray(new FieldType[0]);
            Arrays.sort(editableFieldTypes, new ScopedFieldTypeComparator(this));
        }

        // The shared array is returned directly, not a copy, so callers must not modify it.
        return editableFieldTypes;
    }

    /**
     * Keeps names that do not start with "system.": for example "users" stays and "system.indexes"
     * is dropped. Every element must be a String or the cast throws ClassCastException. The result
     * is a new HashSet, so input order is lost.
     */
    public static Set withoutSystemCollections(Set collectionNames) {
        Set filtered = new HashSet();
        for (Object colName : collectionNames) {
            String name = (String) colName;
            if (isSystemCollection(name) == false)
                filtered.add(name);
        }
        return filtered;
    }

    public static boolean isSystemCollection(String name) {
        // This is a case-sensitive prefix test only. A null name throws NullPointerException.
        return name.startsWith("system.");
    }

    @Override
    public String getNodeTypeName(final DocumentNode n) {
        // A null node or a null type gives an empty string. For BINARY with a value, the subtype
        // name is appended after " - ". A raw byte[] counts as subtype 0, and any other value
        // shows "Unknown".
        if (null != n && null != n.getType()) {
            String text = n.getType().toString();

            if (n.getType().equals(FieldType.BINARY) && n.getValue() != null) {
                String subtypeName;

                if (n.getValue() instanceof Binary)
                    subtypeName = BinarySubtypes.getSubtypeName(((Binary) n.getValue()).getType());
                else if (n.getValue() instanceof byte[])
                    subtypeName = BinarySubtypes.getSubtypeName((byte) 0);
                else
                    subtypeName = "Unknown";

                text = String.format("%s - %s", text, subtypeName);
            }

            return text;
        }

        return "";
    }

    @Override
    public String getNodeDisplay(final DocumentNode n) {
        if (null == n)
            return "";

        // A DisplayNamed attachment overrides every type-specific rendering below.
        if (n.findAttachment(DisplayNamed.class).isPresent())
            return n.findAttachment(DisplayNamed.class).get().getHumanReadableDisplayString();

        Object value = n.getValue();

        switch (n.getType()) {
            case STRING:
                // A String value passes through the basic escape table. A STRING node whose value
                // is not a String falls back to the node's toString.
                if (value instanceof String)
                    return EscapeTable.BASIC_ESCAPER.escape((String) value);
                else
                    return n.toString();

            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
                // All four numeric types go through NumberNormalizer. A value it cannot read as a
                // number is shown as 0.
                return NumberNormalizer.formatNumber(NumberNormalizer.asNumber(value).orElse(0));

            case DATE:
            case TIMESTAMP:
            case REGEX:
            case CODE:
            case CODE_WITH_SCOPE:
            case BINARY:
            case DBREF:
            case MIN_KEY:
            case MAX_KEY:
                // These types use formatValue with the type suffix, so binary values show their
                // subtype name in parentheses.
                return formatValue(value, true);

            case SYMBOL:
                // Assumes a SYMBOL node holds a Symbol; any other value makes the cast throw
                // ClassCastException.
                return EscapeTable.BASIC_ESCAPER.escape(((Symbol) value).toString());

            // BOOLEAN, OBJECT_ID and the remaining types break out of the switch and use the
            // node's toString below.
            case BOOLEAN:
            case OBJECT_ID:
                break;

            case UNDEFINED:
                return "undefined";

            case ARRAY:
                break;
            case OBJECT:
                break;
            case NULL:
                break;
            case DOCUMENT:
                break;
            case UNKNOWN:
                break;
        }

        return n.toString();
    }

    @Override
    public String getNodeUnquoted(final DocumentNode n) {
        // The node must not be null, because its value is read before any check.
        Object value = n.getValue();

        if (n.findAttachment(DisplayNamed.class).isPresent())
            return n.findAttachment(DisplayNamed.class).get().getHumanReadableDisplayString();

        // Objects and arrays are written as mongoexport JSON, value only, without the field name.
        // After the binary branch, any value NumberNormalizer reads as a number is shown in
        // normalized form, and everything else goes to formatQuoted.
        if (n instanceof ObjectNode || n instanceof ArrayNode) {
            ValueCodec writer = getCodecFor(OutputFormat.JSON_MONGOEXPORT);
            return  writer.encode(n, DumpOption.FIELD_VALUE_ONLY).text;
        } else if (n.getType() == FieldType.BINARY) {
            // Subtypes 3, 4 and 5 use formatValue without the type suffix, giving the UUID or hex
            // text alone. Every other subtype is written by the shell codec.
            int binaryType = BinarySubtypes.getBinarySubtype(n);

            switch (binaryType) {
                case 3:
                case 4:
                case 5:
                    return formatValue(value, false);
            }

            ValueCodec codec = getCodecFor(OutputFormat.JSON_MONGO_SHELL);
            return codec.encode(n, DumpOption.FIELD_VALUE_ONLY).text;
        } else if (NumberNormalizer.asNumber(value).isPresent())
            return NumberNormalizer.formatNumber(NumberNormalizer.asNumber(value).get());
        else
            return formatQuoted(value);
    }

    @Override
    public String formatValue(final Object value, final boolean includeType) {
        if (null == value)
            return "null";

        // Matches on the exact runtime class, not instanceof, so a subclass of a listed type falls
        // through to toString. This is why CodeWScope needs its own test and does not match
        // Code.class.
        Class c = value.getClass();

        // Line breaks are removed so the code fits on one line. The scope of a CodeWScope is not
        // shown.
        if (c.equals(Code.class))
            return ((Code) value).getCode().replace("\r", "").replace("\n", "");
        else if (c.equals(CodeWScope.class))
            return ((CodeWScope) value).getCode().replace("\r", "").replace("\n", "");
        else if (c.equals(BSONTimestamp.class))
            return formatTimestamp((BSONTimestamp) value);
        else if (c.equals(Instant.class))
            return formatInstant((Instant) value);
        else if (c.equals(Date.class))
            return formatInstant(((Date) value).toInstant());
        else if (c.equals(DBRef.class)) {
            DBRef ref = (DBRef) value;

            // Builds "id @ db.collection". For example, id 5 with database "app" and collection
            // "users" gives "5 @ app.users", and with no database name gives "5 @ users". A null
            // id shows "<null>" and a missing collection shows "<unknown>". The id is formatted
            // recursively without its type.
            return String.format("%s @ %s%s"
                    , (ref.getId() == null) ? "<null>" : formatValue(ref.getId(), false)
                    , Strings.isNullOrEmpty(ref.getDatabaseName()) ? "" : ref.getDatabaseName() + "."
                    , (Strings.isNullOrEmpty(ref.getCollectionName())) ? "<unknown>" : ref.getCollectionName()
            );
        } else if (c.equals(MinKey.class))
            return "MinKey";
        else if (c.equals(MaxKey.class))
            return "MaxKey";
        else if (c.equals(Pattern.class))
            return getCodec().toText(value).text;
        else if (c.equals(BsonUndefined.class))
            return "undefined";

        byte[] binaryData;
        byte subType;

        // Any value not matched above that is neither Binary nor byte[] is shown with toString;
        // this includes strings, numbers, ObjectIds and UUIDs.
        if (c.equals(Binary.class) == false && !(value instanceof byte[]))
            return value.toString();

        if (c.equals(Binary.class)) {
            final Binary binaryValue = (Binary) value;
            binaryData = binaryValue.getData();
            subType = binaryValue.getType();
        } else {
            // A bare byte array is treated as subtype 0.
            binaryData = (byte[]) value;
            subType = 0;
        }

        String formatted = "";

        // A Binary whose data is null shows "<null>", still followed by the subtype name when
        // includeType is set.
        if (null == binaryData)
            formatted = "<null>";
        else {
            switch (subType) {

                case 4:
                    try {
                        // Subtype 4 bytes go straight to UUID text. Any throwable falls back to
                        // BinData(4, "<base64 of the bytes>").
                        formatted = UuidUtils.toString(binaryData);
                    } catch (Throwable t) {
                        formatted = String.format("BinData(%d, \"%s\")", subType, BaseEncoding.base64().encode(binaryData));
                    }
                    break;

                case 3:
                    // Subtype 3 bytes pass through convertForDriver before being printed as a
                    // UUID. An exception from convertForDriver itself is not caught here. If
                    // printing fails, the fallback encodes the original bytes, not the converted
                    // ones.
                    byte[] uuidBytes = UuidUtils.convertForDriver(binaryData);

                    try {
                        formatted = UuidUtils.toString(uuidBytes);
                    } catch (Throwable t) {
                        formatted = String.format("BinData(%d, \"%s\")", subType, BaseEncoding.base64().encode(binaryData));
                    }
                    break;

                case 5:
                    // Subtype 5 is shown as uppercase hexadecimal; for example, bytes 0x0A 0xFF
                    // give "0AFF".
                    formatted = BaseEncoding.base16().encode(binaryData);
                    break;

                default:
                    // Other subtypes show only their length; for example, 16 bytes give
                    // "byte[16]".
                    formatted = String.format("byte[%d]", binaryData.length);
            }
        }

        // With includeType the result looks like "byte[16] (name)", where the name comes from
        // BinarySubtypes for the subtype read above.
        if (includeType) {
            String suffix = BinarySubtypes.getSubtypeName(subType);
            return String.format("%s (%s)", formatted, suffix);
        }

        return formatted;
    }

    private String formatInstant(final Instant value) {
        // Settings are read on every call, so a change to the display style takes effect at once.
        // The localized path uses the static formatter, whose zone changes only through
        // setTimeZoneId.
        if (AppSettings.getInstance().getDateDisplayFormat() == DateFormatStyle.ISO) {
            // Only the exact id "UTC" takes the UTC formatter. Any other id, even one with a zero
            // offset, is converted to a zoned time first.
            if (AppSettings.getInstance().getDateDisplayTimeZone().equals("UTC"))
                return isoUtcFormatter.format(value);
            else {
                final ZonedDateTime dateTime = TimeUtils.toZonedDateTime(value, AppSettings.getInstance().getDateDisplayTimeZone());
                return isoZonedFormatter.format(dateTime);
            }
        }

        return dateTimeFormatter.format(value);
    }

    private String formatTimestamp(final BSONTimestamp value) {
        String text;
        // BSON timestamps hold whole seconds, so the instant has no millisecond part.
        Instant instant = Instant.ofEpochSecond(value.getTime());

        if (AppSettings.getInstance().getDateDisplayFormat() == DateFormatStyle.ISO) {
            if (AppSettings.getInstance().getDateDisplayTimeZone().equals("UTC"))
                text = isoTimestampUtcFormatter.format(instant);
            else {
                final ZonedDateTime dateTime = TimeUtils.toZonedDateTime(instant, AppSettings.getInstance().getDateDisplayTimeZone());
                text = isoTimestampZonedFormatter.format(dateTime);
            }
        } else
            text = dateTimeFormatter.format(instant);

        // The increment is appended; for example, time text T with increment 3 gives "T (#3)".
        return String.format("%s (#%d)", text, value.getInc());
    }

    /**
     * Walks the field names in order, going down only through BasicDBObject or BasicDBList values.
     * A missing field, or a scalar on the way, returns null. An empty path returns doc itself, and
     * list elements are addressed by their index written as a string, such as "0".
     */
    public static BSONObject getNestedObject(final BSONObject doc, final List<String> path) {
        BSONObject obj = doc;

        for (String field : path) {
            Object subDoc = obj.get(field);
            if (subDoc == null)
                return null;

            if (subDoc instanceof BasicDBObject || subDoc instanceof BasicDBList)
                obj = (BSONObject) subDoc;
            else
                return null;
        }

        return obj;
    }

    public static boolean hasPath(BSONObject doc, final String path) {
        if (doc == null)
            return false;

        // Splits on dots and follows sub-objects. A non-object value ends the walk and counts only
        // when it is the last piece. For example, "a.b" on {a:{b:1}} is true and "a.b.c" on that
        // document is false. A field set to null counts as absent.
        String[] pieces = path.split("\\.");
        BSONObject obj = doc;
        int i;

        for (i = 0; i < pieces.length; i++) {
            Object subObj = obj.get(pieces[i]);
            if (subObj == null)
                return false;
            else if (subObj instanceof BSONObject)
                obj = (BSONObject) subObj;
            else
                return i == (pieces.length - 1);
        }

        // Reached only after every piece resolved to a BSONObject, such as "a" on {a:{}}, so i
        // equals pieces.length here and the result is true.
        return i >= pieces.length;
    }

    /**
     * Each container node is appended to its parent while still empty, queued with its BSON
     * source, and filled when dequeued. Nesting depth therefore does not grow the call stack. A
     * null input gives null.
     */
    public static RootDocument toDocumentTree(final BSONObject node, final String path) {
        if (node == null)
            return null;

        Deque<Pair<BSONObject, DocumentNode>> queue = new ArrayDeque<>();
        // The root carries the given path and names _id as its id field.
        RootDocument root = new RootDocument(path, "_id");

        queue.add(new Pair<>(node, root));

        while (queue.size() > 0) {
            Pair<BSONObject, DocumentNode> current = queue.pollFirst();

            if (current.getSecond() instanceof ArrayNode)
                fillArray((BasicBSONList) current.getFirst(), (ArrayNode) current.getSecond(), queue);
            else
                fillDocument(current.getFirst(), (ObjectNode) current.getSecond(), queue);
        }

        // The root's position is set to the document's BSON-encoded size in bytes, which encodes
        // the whole input once more after the tree is built.
        root.setPosition(encodedSize(node));
        return root;
    }

    private static int encodedSize(BSONObject node) {
        final BasicBSONEncoder organizerEncoder = new BasicBSONEncoder();
        // Uses a fresh encoder per call; the result is the byte length of the encoded document.
        return (int) organizerEncoder.encode(node).length;
    }

    /**
     * Each key becomes one child, in keySet order. An object or array gets an empty named
     * container, queued with its source for a later pass. Every other value becomes a leaf that
     * holds the value as is, typed by typeOf.
     */
    private static void fillDocument(final BSONObject obj, final ObjectNode objectNode, final Deque<Pair<BSONObject, DocumentNode>> queue) {
        Set<String> keys = obj.keySet();

        for (String key : keys) {
            Object value = obj.get(key);
            DocumentNode child;
            FieldType type = typeOf(value);

            if (type == FieldType.OBJECT) {
                child = new ObjectNode(key);
                queue.add(new Pair<>((BSONObject) value, child));
            } else if (type == FieldType.ARRAY) {
                child = new ArrayNode(key);
                queue.add(new Pair<>((BSONObject) value, child));
            } else {
                child = new DocumentNode(key, type);
                child.setValue(value);
            }

            objectNode.appendField(child);
        }
    }

    /**
     * Works like fillDocument, except that children have empty names and are appended in list
     * order, so position is their only index.
     */
    private static void fillArray(final BasicBSONList list, final ArrayNode arrayNode, final Deque<Pair<BSONObject, DocumentNode>> queue) {
        for (Object arrayValue : list) {
            DocumentNode child;
            FieldType type = typeOf(arrayValue);

            if (type == FieldType.OBJECT) {
                child = new ObjectNode("");
                queue.add(new Pair<>((BSONObject) arrayValue, child));
            } else if (type == FieldType.ARRAY) {
                child = new ArrayNode("");
                queue.add(new Pair<>((BSONObject) arrayValue, child));
            } else {
                child = new DocumentNode("", type);
                child.setValue(arrayValue);
            }

            arrayNode.append(child);
        }
    }

    public static RootDocument toDocument(final BSONObject node, final String path) {
        return toDocumentTree(node, path);
    }

    public static RootDocument fromBson(final BSONObject node, final String path) {
        return toDocument(node, path);
    }

    public static DBObject toBson(final ObjectNode node) {
        // Alias of toDBObject.
        return toDBObject(node);
    }

    /**
     * The codec that writes indented mongo shell JSON.
     */
    public ValueCodec pretty() {
        return getCodecFor(OutputFormat.JSON_MONGO_SHELL);
    }

    /**
     * Seeds the queue with a new root list paired with the node, so drainToDBObjects fills it.
     * Each call builds a fresh list.
     */
    public static DBObject toDBList(final ArrayNode node) {
        ArrayDeque<Object[]> queue = new ArrayDeque<>();
        final BasicDBList root = new BasicDBList();
        queue.add(new Object[]{root, node});

        drainToDBObjects(queue);
        return root;
    }

    public static DBObject toDBObject(final ObjectNode node) {
        ArrayDeque<Object[]> queue = new ArrayDeque<>();
        final BasicDBObject root = new BasicDBObject();
        queue.add(new Object[]{root, node});

        drainToDBObjects(queue);
        return root;
    }

    /**
     * Each queue entry is {target, source}: the target is the driver container to fill and the
     * source is the tree node. OBJECT and DOCUMENT children become BasicDBObject and ARRAY
     * children become BasicDBList; both are added to the parent first and then queued. Leaves are
     * stored with their value. The branch is picked by the source's class, so an entry whose
     * source is neither an ObjectNode nor an ArrayNode is left empty.
     */
    private static void drainToDBObjects(final ArrayDeque<Object[]> queue) {
        while (queue.size() > 0) {
            Object[] pair = queue.pollFirst();

            if (pair[1] instanceof ArrayNode) {
                ArrayNode node = (ArrayNode) pair[1];
                BasicDBList list = (BasicDBList) pair[0];

                for (final DocumentNode child : node.getElements()) {
                    if (child.getType() == FieldType.OBJECT || child.getType() == FieldType.DOCUMENT) {
                        BasicDBObject childDBObject = new BasicDBObject();
                        list.add(childDBObject);
                        queue.add(new Object[]{childDBObject, child});
                    } else if (child.getType() == FieldType.ARRAY) {
                        BasicDBList childArray = new BasicDBList();
                        list.add(childArray);
                        queue.add(new Object[]{childArray, child});
                    } else
                        list.add(child.getValue());
                }
            } else if (pair[1] instanceof ObjectNode) {
                ObjectNode node = (ObjectNode) pair[1];
                BasicDBObject object = (BasicDBObject) pair[0];

                for (final DocumentNode child : node.getFields()) {
                    if (child.getType() == FieldType.OBJECT || child.getType() == FieldType.DOCUMENT) {
                        BasicDBObject childDBObject = new BasicDBObject();
                        // put on a name that is already present replaces its value, so duplicate
                        // field names keep only the last value.
                        object.put(child.getName(), childDBObject);
                        queue.add(new Object[]{childDBObject, child});
                    } else if (child.getType() == FieldType.ARRAY) {
                        BasicDBList childArray = new BasicDBList();
                        object.put(child.getName(), childArray);
                        queue.add(new Object[]{childArray, child});
                    } else
                        object.put(child.getName(), child.getValue());
                }
            }
        }
    }

    public static boolean isConvertibleType(FieldType node) {
        // Null, DBRef, the min and max keys, and all container types are rejected. Every other
        // type, UNKNOWN included, is accepted.
        if (node == FieldType.NULL || node == FieldType.DBREF || node == FieldType.MAX_KEY || node == FieldType.MIN_KEY || node == FieldType.OBJECT || node == FieldType.ARRAY || node == FieldType.DOCUMENT)
            return false;

        return true;
    }

    @Override
    public String getIdFieldName() {
        return "_id";
    }

    @Override
    public Object convertValue(final FieldType sourceType, final Object sourceValue, final FieldType targetType) {
        // A matching type returns the value untouched, even when it is null. Otherwise a null
        // value stays null.
        if (sourceType == targetType)
            return sourceValue;

        if (sourceValue == null)
            return sourceValue;

        if (!isConvertibleType(sourceType))
            return null;

        // A string target takes the display form, so the text matches what the tree shows, with
        // escaping and date settings applied. A binary source, for example, gets its subtype
        // suffix.
        if (targetType == FieldType.STRING)
            return getNodeDisplay(new DocumentNode("", sourceType, sourceValue));

        if (targetType == FieldType.SYMBOL)
            return new Symbol(getNodeDisplay(new DocumentNode("", sourceType, sourceValue)));

        try {
            // For numeric sources, the number is clamped to the target's class when the target is
            // numeric. Otherwise it is read as a clamped long for the boolean, date or timestamp
            // targets.
            Optional<Class<?>> sourceNumberType = NumberNormalizer.fieldTypeToClass(sourceType);

            if (sourceNumberType.isPresent()) {
                final Number sourceNumber = NumberNormalizer.asNumber(sourceValue).orElse(null);
                if (sourceNumber == null)
                    return null;

                Optional<Class<?>> targetNumberType = NumberNormalizer.fieldTypeToClass(targetType);

                return targetNumberType.map(targetClass ->
                        NumberNormalizer.toNativeValue(NumberNormalizer.clampToType(targetClass, sourceNumber)))
                        .orElseGet(() -> {
                            // For example, 1500 gives true for BOOLEAN, a Date 1500 ms after the
                            // epoch, or a timestamp of 1 second with increment 0. Only 0 gives
                            // false.
                            final long comparison = NumberNormalizer.clampToType(Long.class, sourceNumber).longValue();

                            if (targetType == FieldType.BOOLEAN)
                                return comparison != 0;
                            else if (targetType == FieldType.DATE)
                                return new Date(comparison);
                            else if (targetType == FieldType.TIMESTAMP)
                                return new BSONTimestamp((int) (comparison / 1000), 0);

                            return null;
                        });
            } else if (sourceType == FieldType.DATE) {
                // Dates convert through milliseconds since the epoch. For example, 12345 ms gives
                // 12345 clamped to a numeric target, true for BOOLEAN, or a timestamp of 12
                // seconds.
                Date date = (Date) sourceValue;

                return NumberNormalizer.fieldTypeToClass(targetType)
                        .map(targetClass -> NumberNormalizer.toNativeValue(NumberNormalizer.clampToType(targetClass, date.getTime())))
                        .orElseGet(() -> {
                            if (targetType == FieldType.BOOLEAN)
                                return date.getTime() != 0;
                            else if (targetType == FieldType.TIMESTAMP)
                                return new BSONTimestamp((int) (date.getTime() / 1000), 0);

                            return null;
                        });
            } else if (sourceType == FieldType.TIMESTAMP) {
                final BSONTimestamp ts = (BSONTimestamp) sourceValue;
                // Timestamp seconds become milliseconds, so time 5 gives 5000 for numeric or DATE
                // targets. The increment is dropped except in the boolean test, where a non-zero
                // time or increment gives true.
                final long comparison = ts.getTime() * 1000L;

                return NumberNormalizer.fieldTypeToClass(targetType)
                        .map(targetClass -> NumberNormalizer.toNativeValue(NumberNormalizer.clampToType(targetClass, comparison)))
                        .orElseGet(() -> {
                            if (targetType == FieldType.BOOLEAN)
                                return ts.getTime() != 0 || ts.getInc() != 0;
                            else if (targetType == FieldType.DATE)
                                return new Date(comparison);

                            return null;
                        });
            } else if (sourceType == FieldType.BOOLEAN) {
                Boolean value = (Boolean) sourceValue;

                return NumberNormalizer.fieldTypeToClass(targetType)
                        .map(targetClass -> NumberNormalizer.toNativeValue(NumberNormalizer.clampToType(targetClass, (value ? 1 : 0))))
                        .orElse(null);
            } else if (sourceType == FieldType.CODE) {
                final Code code = (Code) sourceValue;

                // Code and scoped code convert only into each other. The scope starts empty in one
                // direction and is dropped in the other.
                if (targetType == FieldType.CODE_WITH_SCOPE)
                    return new CodeWScope(code.getCode(), new BasicDBObject());
                else
                    return null;
            } else if (sourceType == FieldType.CODE_WITH_SCOPE) {
                final CodeWScope code = (CodeWScope) sourceValue;

                if (targetType == FieldType.CODE)
                    return new Code(code.getCode());
                else
                    return null;
            } else if (sourceType != FieldType.STRING && sourceType != FieldType.SYMBOL) {
                // Any other source that is not text, such as binary or ObjectId, has no conversion
                // here.
                return null;
            } else {
                // For text sources, a numeric target parses the text as a decimal and clamps it.
                // Other targets are built from the text below.
                final String sourceText = sourceType == FieldType.SYMBOL ? sourceValue.toString() : (String) sourceValue;

                return NumberNormalizer.fieldTypeToClass(targetType)
                        .map(targetClass -> NumberNormalizer.toNativeValue(NumberNormalizer.clampToType(targetClass, Decimal128Number.parseDecimal(sourceText))))
                        .orElseGet(() -> {
                            if (targetType == FieldType.BOOLEAN) {
                                // Boolean.parseBoolean accepts only "true", ignoring case; any
                                // other text gives false.
                                return Boolean.parseBoolean(sourceText);
                            } else if (targetType == FieldType.CODE) {
                                // Text that fails ShellJsonParser.isValid is replaced by the empty
                                // function rather than rejected.
                                if (ShellJsonParser.isValid(sourceText))
                                    return new Code(sourceText);
                                else
                                    return new Code(EMPTY_FUNCTION_SOURCE);
                            } else if (targetType == FieldType.CODE_WITH_SCOPE) {
                                String fnSrc = EMPTY_FUNCTION_SOURCE;

                                if (ShellJsonParser.isValid(sourceText))
                                    fnSrc = sourceText;

                                return new CodeWScope(fnSrc, new BasicDBObject());
                            } else if (targetType == FieldType.SYMBOL) {
                                return new Symbol(sourceText);
                            } else if (targetType == FieldType.OBJECT_ID) {
                                // The ObjectId constructor throws on malformed hex, and
                                // Pattern.compile throws on an invalid pattern. The catch below
                                // turns either into null.
                                return new ObjectId(sourceText);
                            } else if (targetType == FieldType.REGEX) {
                                return Pattern.compile(sourceText);
                            } else if (targetType == FieldType.DATE) {
                                // A null result from parseInstant gives null. A timestamp keeps
                                // whole seconds with increment 0.
                                final Instant instant = ExtendedJsonParser.parseInstant(sourceText);
                                return instant != null ? Date.from(instant) : null;
                            } else if (targetType == FieldType.TIMESTAMP) {
                                final Instant instant = ExtendedJsonParser.parseInstant(sourceText);
                                return instant != null ? new BSONTimestamp((int) instant.getEpochSecond(), 0) : null;
                            }

                            return null;
                        });
            }
        } catch (Exception ex) {
            // Any exception, including a parse or cast error, is logged at debug level without
            // details, and the method returns null.
            Logger.debug("Failed to convert value");
        }

        return null;
    }

    @Override
    public Object getNodeValue(final DocumentNode node) {
        // Containers are rebuilt as new driver objects on each call, so edits to the result do not
        // change the node; leaves return their stored value. A null node fails both instanceof
        // tests and gives null.
        if (node instanceof ObjectNode)
            return DocumentConverter.toDBObject((ObjectNode) node);
        else if (node instanceof ArrayNode)
            return DocumentConverter.toDBList((ArrayNode) node);

        if (node == null)
            return null;

        return node.getValue();
    }

    public static Object toPlainValue(Object value) {
        if (value instanceof DBObject) {
            Deque<Pair<BSONObject, DocumentNode>> currentOpen = new ArrayDeque<>();
            Container root;

            if (value instanceof BasicBSONList)
                root = new ArrayNode("");
            else if (value instanceof BasicBSONObject)
                root = new ObjectNode("");
            else
                return value;

            currentOpen.add(new Pair<BSONObject, DocumentNode>((BSONObject) value, root));

            while (currentOpen.size() > 0) {
                Pair<BSONObject, DocumentNode> item = currentOpen.pollFirst();

                // fillDocument queues only values that typeOf found to be BasicBSONObject, so the
                // cast on object entries holds for nested items.
                if (item.getSecond() instanceof ArrayNode)
                    DocumentConverter.fillArray((BasicBSONList) item.getFirst(), (ArrayNode) item.getSecond(), currentOpen);
                else
                    DocumentConverter.fillDocument((BasicBSONObject) item.getFirst(), (ObjectNode) item.getSecond(), currentOpen);
            }

            return root;
        }

        return value;
    }

    @Override
    public boolean isGenericBinary(DocumentNode node) {
        if (node == null)
            return false;

        // A raw byte[] always counts as generic. A Binary counts only with subtype 0 or 2, and
        // every other node or value gives false.
        if (node.getType() == FieldType.BINARY) {
            final Object value = node.getValue();

            if (value instanceof byte[])
                return true;
            if (value instanceof Binary) {
                final Binary bin = (Binary) value;
                return (bin.getType() == 0 ||
                        bin.getType() == 2);
            }
        }

        return false;
    }

    @Override
    public String getObjectIdBreakdown(final Object value) {
        if (!(value instanceof ObjectId))
            return "";

        final ObjectId objectId = (ObjectId) value;
        // The 12 bytes are read big-endian in groups: bytes 0 to 3 are seconds, 4 to 6 machine, 7
        // and 8 pid, and 9 to 11 counter. Masking with 0xFF stops sign extension; for example,
        // bytes 00 00 01 00 give 256 seconds.
        byte[] data = objectId.toByteArray();
        long seconds = 0;
        long counter = 0;
        long pid = 0;
        long machine = 0;

        for (int i = 0; i <= 3; i++)
            seconds = (seconds << 8) + (data[i] & 0xFF);

        Instant instant = Instant.ofEpochSecond(seconds);

        for (int i = 4; i <= 6; i++)
            machine = (machine << 8) + (data[i] & 0xFF);

        for (int i = 7; i <= 8; i++)
            pid = (pid << 8) + (data[i] & 0xFF);

        for (int i = 9; i <= 11; i++)
            counter = (counter << 8) + (data[i] & 0xFF);

        StringBuilder sb = new StringBuilder();
        sb.append("created: ");
        // The creation time uses the same formatting as dates, so it follows the display settings.
        sb.append(formatInstant(instant));
        sb.append('\n');
        sb.append("machine: ");
        sb.append(machine);
        sb.append('\n');
        sb.append("pid: ");
        sb.append(pid);
        sb.append('\n');
        sb.append("counter: ");
        sb.append(counter);

        return sb.toString();
    }

    public static String toJsonString(final Object value) {
        // Uses a fresh converter with the strict mongoexport codec. An ArrayList is copied into a
        // BasicDBList first so that toPlainValue turns it into an ArrayNode. A value that
        // toPlainValue leaves as is goes straight to the codec.
        final DocumentConverter dc = new DocumentConverter();
        final ValueCodec extendedWriter = dc.getCodecFor(OutputFormat.JSON_MONGOEXPORT_STRICT);
        Object convVal = value;

        if (value instanceof ArrayList) {
            final BasicDBList list = new BasicDBList();
            ((ArrayList) value).forEach(list::add);
            convVal = list;
        }

        return extendedWriter.encode(toPlainValue(convVal), DumpOption.FIELD_VALUE_ONLY).text;
    }
}

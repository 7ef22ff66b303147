/*
 * Renders BSON values from the Java driver as PHP source expressions that build the matching
 * MongoDB\BSON objects. serialize dispatches on the runtime type to one serializeX method, which
 * appends text through the inherited append, newLine and indent helpers and registers each BSON
 * class it uses with addImport. Lists, maps, code scopes and DBRefs recurse through serialize, so
 * nested values go through the same dispatch. Types that aren't listed, and any value whose
 * rendering throws, are handed to the base class serializer, the latter after the exception is
 * logged.
 */
package t3.utils.codegen.php;

import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import app.utils.DumpOption;
import app.utils.FlagEncoder;
import t3.utils.querycode.GeneratorBase;
import t3.utils.bson.text.config.SerializerConfig;

class BsonPhpSerializer
    extends GeneratorBase
{
    /**
     * Builds a PHP single-quoted literal. Backslashes are doubled first and single quotes escaped
     * second, so it's\ becomes 'it\'s\\'; in the reverse order the backslash added for the quote
     * would itself be doubled.
     */
    private static String quote( String value )
    {
        return (new StringBuilder()).append("'").append(value.replace("\\", "\\\\").replace("'", "\\'")).append("'").toString();
    }


    public BsonPhpSerializer( SerializerConfig config )
    {
        this.setConfig(config);
    }


    @Override
    public void serialize( Object value, StringBuilder writer, DumpOption option )
    {
        // Order matters where types overlap. CodeWScope and CodeWithScope extend Code, so they are
        // tested before Code. A BasicDBObject is a HashMap subclass, so it lands in serializeMap.
        try {
            if (value == null) {
                this.serializeNull(value, writer, option);
            } else if (value instanceof ArrayList) {
                this.serializeList((ArrayList<Object>) value, writer, option);
            } else if (value instanceof Binary) {
                this.serializeBinary((Binary) value, writer, option);
            } else if (value instanceof Boolean) {
                this.serializeBoolean((Boolean) value, writer, option);
            } else if (value instanceof BSONTimestamp) {
                this.serializeTimestamp((BSONTimestamp) value, writer, option);
            } else if (value instanceof CodeWScope) {
                this.serializeCodeWScope((CodeWScope) value, writer, option);
            } else if (value instanceof CodeWithScope) {
                this.serializeCodeWithScope((CodeWithScope) value, writer, option);
            } else if (value instanceof Code) {
                this.serializeCode((Code) value, writer, option);
            } else if (value instanceof Date) {
                this.serializeDate((Date) value, writer, option);
            } else if (value instanceof DBRef) {
                this.serializeDBRef((DBRef) value, writer, option);
            } else if (value instanceof Decimal128) {
                this.serializeDecimal((Decimal128) value, writer, option);
            } else if (value instanceof Double) {
                this.serializeDouble((Double) value, writer, option);
            } else if (value instanceof HashMap) {
                this.serializeMap((HashMap<Object, Object>) value, writer, option);
            } else if (value instanceof Integer) {
                this.serializeInteger((Integer) value, writer, option);
            } else if (value instanceof Long) {
                this.serializeLong((Long) value, writer, option);
            } else if (value instanceof MaxKey) {
                this.serializeMaxKey((MaxKey) value, writer, option);
            } else if (value instanceof MinKey) {
                this.serializeMinKey((MinKey) value, writer, option);
            } else if (value instanceof ObjectId) {
                this.serializeObjectId((ObjectId) value, writer, option);
            } else if (value instanceof Pattern) {
                this.serializePattern((Pattern) value, writer, option);
            } else if (value instanceof String) {
                this.serializeString((String) value, writer, option);
            } else {
                super.serialize(value, writer, option);
            }
        } catch (Exception ex) {
            Logger.error(ex, "Error in PHP Code Serializer");
            super.serialize(value, writer, option);
        }
    }


    /**
     * Writes a PHP short array with items joined by ", " on one indented line; an empty list
     * becomes [] with no indent or line break.
     */
    public void serializeList( ArrayList<Object> list, StringBuilder writer, DumpOption option )
    {
        this.append(writer, "[");
        if (list.size() > 0) {
            this.indent();
            this.newLine(writer);
        }

        Iterator<Object> i = list.iterator();
        while (i.hasNext()) {
            Object item = i.next();
            this.serialize(item, writer, option);
            if (i.hasNext()) {
                this.append(writer, ", ");
            }
        }

        if (list.size() > 0) {
            this.outdent();
            this.newLine(writer);
        }
        this.append(writer, "]");
    }


    public void serializeBinary( Binary value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\Binary");

        StringWriter buffer = new StringWriter();
        byte[] data = value.getData();
        // getType returns a signed byte, and & 0xFF maps it to 0-255, so 0x80 gives 128 and
        // matches the user-defined case rather than -128.
        Integer subType = value.getType() & 0xFF;
        for (int i = 0; i < data.length; ++i) {
            if (i > 0) {
                buffer.write(", ");
            }
            // Bytes are written as signed decimals, so 0xFF appears as -1.
            buffer.write(String.format("%d", data[i]));
        }

        String typeName;
        switch (subType) {
        case 0:
            typeName = "Binary::TYPE_GENERIC";
            break;
        case 1:
            typeName = "Binary::TYPE_FUNCTION";
            break;
        case 2:
            typeName = "Binary::TYPE_OLD_BINARY";
            break;
        case 3:
            typeName = "Binary::TYPE_OLD_UUID";
            break;
        case 4:
            typeName = "Binary::TYPE_UUID";
            break;
        case 5:
            typeName = "Binary::TYPE_MD5";
            break;
        case 128:
            typeName = "Binary::TYPE_USER_DEFINED";
            break;
        default:
            // Unlisted subtypes fall back to the bare number, so subtype 6 is written as 6.
            typeName = subType.toString();
        }
        // Data {1, 2} with subtype 0 gives new Binary(pack('C*', 1, 2), Binary::TYPE_GENERIC).
        this.append(writer, (new StringBuilder()).append("new Binary(pack(").append(BsonPhpSerializer.quote("C*")).append(", ").append(buffer.toString()).append("), ").append(typeName).append(")").toString());
        this.queueLine(String.format(" // 0-127 are MongoDB reserved types, 128-255 are user defined types", subType));
    }


    public void serializeBoolean( Boolean value, StringBuilder writer, DumpOption option )
    {
        this.append(writer, value ? "TRUE" : "FALSE");
    }


    public void serializeTimestamp( BSONTimestamp value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\Timestamp");
        // Increment comes first and time second, the argument order of the PHP Timestamp
        // constructor.
        this.append(writer, (new StringBuilder()).append("new Timestamp(").append(value.getInc()).append(", ").append(value.getTime()).append(")").toString());
    }


    /**
     * Writes new Javascript( and the quoted code on an indented line, then the closing
     * parenthesis; the outer indent/outdent pair brackets the whole expression.
     */
    public void serializeCode( Code value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\Javascript");
        this.indent();
        this.append(writer, "new Javascript(");
        this.indent();
        this.newLine(writer);
        this.append(writer, (new StringBuilder()).append(BsonPhpSerializer.quote(value.getCode())).append("").toString());
        this.outdent();
        this.newLine(writer);
        this.append(writer, ")");
        this.outdent();
    }


    /**
     * Same layout as serializeCode, with a comma after the code and the scope serialized as a
     * second argument through the normal dispatch.
     */
    public void serializeCodeWScope( CodeWScope value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\Javascript");
        this.indent();
        this.append(writer, "new Javascript(");
        this.indent();
        this.newLine(writer);
        this.append(writer, (new StringBuilder()).append(BsonPhpSerializer.quote(value.getCode())).append(",").toString());
        this.newLine(writer);
        this.serialize(value.getScope(), writer, option);
        this.outdent();
        this.newLine(writer);
        this.append(writer, ")");
        this.outdent();
    }


    public void serializeCodeWithScope( CodeWithScope value, StringBuilder writer, DumpOption option )
    {
        // Mirrors serializeCodeWScope for the CodeWithScope type.
        this.addImport("MongoDB\\BSON\\Javascript");
        this.indent();
        this.append(writer, "new Javascript(");
        this.indent();
        this.newLine(writer);
        this.append(writer, (new StringBuilder()).append(BsonPhpSerializer.quote(value.getCode())).append(",").toString());
        this.newLine(writer);
        this.serialize(value.getScope(), writer, option);
        this.outdent();
        this.newLine(writer);
        this.append(writer, ")");
        this.outdent();
    }


    public void serializeDate( Date value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\UTCDateTime");
        // getTime returns milliseconds since the epoch, the unit UTCDateTime takes.
        this.append(writer, (new StringBuilder()).append("new UTCDateTime(").append(value.getTime()).append(")").toString());
    }


    public void serializeDBRef( DBRef value, StringBuilder writer, DumpOption option )
    {
        // A DBRef is written as an ordinary document with $ref, $id and $db keys; the id goes
        // through the same dispatch.
        this.serialize((new BasicDBObject()).append("$ref", value.getCollectionName()).append("$id", value.getId()).append("$db", value.getDatabaseName()), writer, option);
    }


    public void serializeDecimal( Decimal128 value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\Decimal128");
        // The decimal is passed in its string form, so its digits are not first converted to a PHP
        // float.
        this.append(writer, (new StringBuilder()).append("new Decimal128(").append(BsonPhpSerializer.quote(value.toString())).append(")").toString());
    }


    public void serializeDouble( Double value, StringBuilder writer, DumpOption option )
    {
        // In a sort clause a double is written as its truncated integer, so -1.0 becomes -1 and
        // 0.5 becomes 0.
        if (option == DumpOption.SORT_CLAUSE) {
            this.append(writer, String.format("%d", value.intValue()));
        } else if (value.isNaN()) {
            // NaN and the infinities use PHP's NAN and INF constants, since Java's NaN and
            // Infinity text would not be numeric literals in PHP.
            this.append(writer, "NAN");
        } else if (value.isInfinite()) {
            this.append(writer, value > 0.0D ? "INF" : "-INF");
        } else {
            this.append(writer, value.toString());
        }
    }


    /**
     * Writes quoted key => value pairs separated by a comma and a line break; an empty map becomes
     * [].
     */
    public void serializeMap( HashMap<Object, Object> map, StringBuilder writer, DumpOption option )
    {
        this.append(writer, "[");
        if (map.size() > 0) {
            this.indent();
            this.newLine(writer);
        }

        Iterator<Map.Entry<Object, Object>> i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Object, Object> entry = i.next();
            // Keys are cast to String, so a non-String key throws and ends up in the fallback of
            // serialize.
            this.append(writer, BsonPhpSerializer.quote((String) entry.getKey()));
            this.append(writer, " => ");
            this.serialize(entry.getValue(), writer, option);
            if (i.hasNext()) {
                this.append(writer, ",");
                this.newLine(writer);
            }
        }

        if (map.size() > 0) {
            this.outdent();
            this.newLine(writer);
        }
        this.append(writer, "]");
    }


    public void serializeInteger( Integer value, StringBuilder writer, DumpOption option )
    {
        this.append(writer, value.toString());
    }


    public void serializeLong( Long value, StringBuilder writer, DumpOption option )
    {
        this.append(writer, value.toString());
    }


    public void serializeMaxKey( MaxKey value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\MaxKey");
        this.append(writer, "new MaxKey()");
    }


    public void serializeMinKey( MinKey value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\MinKey");
        this.append(writer, "new MinKey()");
    }


    public void serializeNull( Object value, StringBuilder writer, DumpOption option )
    {
        // Null is written as PHP NULL, whatever the option.
        this.append(writer, "NULL");
    }


    public void serializeObjectId( ObjectId value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\ObjectID");
        // The ObjectId is passed as its hexadecimal string.
        this.append(writer, (new StringBuilder()).append("new ObjectID(").append(BsonPhpSerializer.quote(value.toHexString())).append(")").toString());
    }


    public void serializePattern( Pattern value, StringBuilder writer, DumpOption option )
    {
        this.addImport("MongoDB\\BSON\\Regex");
        // The flags argument is added only when the pattern has flags, using the string
        // FlagEncoder builds from them; a pattern with no flags gives new Regex('...') with one
        // argument.
        this.append(writer, (new StringBuilder()).append("new Regex(").append(BsonPhpSerializer.quote(value.pattern())).append(value.flags() != 0 ? (new StringBuilder()).append(", ").append(BsonPhpSerializer.quote(FlagEncoder.toFlagString(value.flags()))).toString() : "").append(")").toString());
    }


    public void serializeString( String value, StringBuilder writer, DumpOption option )
    {
        // Strings go through quote, so embedded quotes and backslashes are escaped.
        this.append(writer, BsonPhpSerializer.quote(value));
    }
}

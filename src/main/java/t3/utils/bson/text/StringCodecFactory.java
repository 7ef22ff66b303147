/*
 * Builds the four encoder registries that turn document trees and BSON values into text. Each
 * method creates a fresh RegistryBuilder, attaches a serializer config, maps classes to encoders
 * and returns the builder as the EncoderRegistry. Container encoders receive the builder itself,
 * so nested values are dispatched back through the same registry and follow its choices. The
 * registries differ in config defaults, in structural layout (multi-line or single-line arrays,
 * field or legacy documents), and in whether scalars use shell constructors such as ISODate or
 * extended-JSON objects such as $date.
 */
package t3.utils.bson.text;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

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

import t3.utils.bson.json.format.OutputStyle;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.bson.text.config.SerializerConfigs;
import t3.utils.bson.text.types.ByteArray;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

public abstract class StringCodecFactory {
    /**
     * Starts from the portable defaults and sets the mode to PORTABLE, the one mode in which
     * BinaryEncoder's switch writes BinData contents. It then builds the shell-style registry.
     */
    public static EncoderRegistry createPortableRegistry() {
        SerializerConfig config = SerializerConfigs.portableDefaults();
        config.setMode(OutputStyle.PORTABLE);
        return createRegistry(config);
    }

    /**
     * Builds the shell-style registry for any config: multi-line arrays, field documents, and
     * constructor forms such as ISODate, NumberDecimal, BinData or UUID, and CodeWScope(...). The
     * config is attached as given, and its mode is not forced here.
     */
    public static EncoderRegistry createRegistry(SerializerConfig config) {
        RegistryBuilder builder = new RegistryBuilder();
        builder.setConfig(config);

        // A plain ArrayList prints as indented lines without brackets. Only this method and
        // createCompactRegistry map ArrayList.
        builder.register(ArrayList.class, new ArrayListEncoder(builder));
        // An ArrayDocument prints as its inner array without a field name, using the multi-line
        // layout.
        builder.register(ArrayDocument.class, new FieldDocumentEncoder(builder));
        builder.register(RootDocument.class, new DocumentEncoder(builder));
        builder.register(ArrayNode.class, new MultiLineArrayEncoder(builder));
        builder.register(ObjectNode.class, new ObjectNodeEncoder(builder));
        builder.register(DocumentNode.class, new DocumentNodeEncoder(builder));

        builder.register(DBRef.class, new DBRefEncoder(builder));
        // BSON objects are converted to RootDocument and re-encoded, so their output follows the
        // RootDocument entry below.
        builder.register(BasicBSONObject.class, new BsonObjectEncoder(builder));
        builder.register(BasicDBObject.class, new BsonObjectEncoder(builder));
        // Driver lists are written directly by BsonListEncoder, not converted to a tree, in all
        // four registries.
        builder.register(BasicDBList.class, new BsonListEncoder(builder));
        builder.register(BasicBSONList.class, new BsonListEncoder(builder));

        // From here on, each encoder writes a single scalar and holds no registry reference.
        builder.register(ObjectId.class, new ObjectIdEncoder());
        builder.register(Pattern.class, new PatternEncoder());
        // Dates print as ISODate("…") here, whereas the legacy registry prints { "$date" : … }.
        builder.register(Date.class, new IsoDateEncoder());
        builder.register(BSONTimestamp.class, new TimestampEncoder());
        builder.register(Binary.class, new BinaryEncoder());
        builder.register(ByteArray.class, new BinaryEncoder());
        builder.register(MaxKey.class, new MaxKeyEncoder());
        builder.register(MinKey.class, new MinKeyEncoder());
        builder.register(Symbol.class, new SymbolEncoder());
        builder.register(Decimal128.class, new Decimal128Encoder());
        // Integers and longs use their own encoders here, whereas the compact registry prints both
        // as plain values.
        builder.register(Integer.class, new IntegerEncoder());
        builder.register(Long.class, new LongEncoder());
        builder.register(String.class, new StringEncoder());
        builder.register(Code.class, new CodeEncoder());
        builder.register(CodeWScope.class, new CodeWScopeEncoder(builder));
        builder.register(Double.class, new DoubleEncoder());
        builder.register(Boolean.class, new PlainValueEncoder());
        builder.register(BsonUndefined.class, new UndefinedEncoder());

        return builder;
    }

    /**
     * Builds the extended-JSON-style registry: single-line arrays, value-only array documents,
     * legacy document and object-node layouts, and $-keyed objects for dates, binaries, decimals,
     * references and code with scope. No ArrayList encoder is registered.
     */
    public static EncoderRegistry createLegacyRegistry(boolean preferInt) {
        RegistryBuilder builder = new RegistryBuilder();
        SerializerConfig config = SerializerConfigs.legacyDefaults();
        config.setMode(OutputStyle.PORTABLE);
        builder.setConfig(config);

        builder.register(ArrayDocument.class, new ValueOnlyDocumentEncoder(builder));
        builder.register(RootDocument.class, new LegacyDocumentEncoder(builder));
        // Arrays stay on one line here, unlike the multi-line arrays of the portable registries.
        builder.register(ArrayNode.class, new SingleLineArrayEncoder(builder));
        builder.register(ObjectNode.class, new LegacyObjectNodeEncoder(builder));
        builder.register(DocumentNode.class, new DocumentNodeEncoder(builder));

        builder.register(DBRef.class, new LegacyDBRefEncoder(builder));
        builder.register(BasicBSONObject.class, new BsonObjectEncoder(builder));
        builder.register(BasicDBObject.class, new BsonObjectEncoder(builder));
        builder.register(BasicDBList.class, new BsonListEncoder(builder));
        builder.register(BasicBSONList.class, new BsonListEncoder(builder));

        builder.register(ObjectId.class, new LegacyObjectIdEncoder());
        builder.register(Pattern.class, new LegacyPatternEncoder());
        // Dates use the { "$date" : … } form, shown in the display time zone from AppSettings.
        builder.register(Date.class, new DateEncoder());
        builder.register(BSONTimestamp.class, new LegacyTimestampEncoder());
        // Binaries always print in full as { "$binary" … }, and no truncation option applies.
        builder.register(Binary.class, new LegacyBinaryEncoder());
        builder.register(ByteArray.class, new LegacyBinaryEncoder());
        builder.register(MaxKey.class, new LegacyMaxKeyEncoder());
        builder.register(MinKey.class, new LegacyMinKeyEncoder());
        builder.register(Symbol.class, new LegacySymbolEncoder());
        builder.register(Decimal128.class, new LegacyDecimal128Encoder());
        builder.register(Long.class, new LegacyLongEncoder());
        builder.register(String.class, new StringEncoder());
        // Code prints as a quoted, escaped string instead of bare text.
        builder.register(Code.class, new QuotedCodeEncoder());
        builder.register(CodeWScope.class, new LegacyCodeWScopeEncoder(builder));
        // preferInt selects LegacyIntegerEncoder for Integer. Otherwise integers go through
        // PlainValueEncoder, as doubles and booleans do here.
        if (preferInt) {
            builder.register(Integer.class, new LegacyIntegerEncoder());
        } else {
            builder.register(Integer.class, new PlainValueEncoder());
        }
        builder.register(Double.class, new PlainValueEncoder());
        builder.register(Boolean.class, new PlainValueEncoder());
        builder.register(BsonUndefined.class, new LegacyUndefinedEncoder());

        return builder;
    }

    /**
     * Gives the same shell-style output as createPortableRegistry, except that Integer and Long
     * print as plain values and Decimal128 uses the { "$numberDecimal" … } form.
     */
    public static EncoderRegistry createCompactRegistry() {
        RegistryBuilder builder = new RegistryBuilder();
        SerializerConfig config = SerializerConfigs.portableDefaults();
        config.setMode(OutputStyle.PORTABLE);
        builder.setConfig(config);

        builder.register(ArrayList.class, new ArrayListEncoder(builder));
        builder.register(ArrayDocument.class, new FieldDocumentEncoder(builder));
        builder.register(RootDocument.class, new DocumentEncoder(builder));
        builder.register(ArrayNode.class, new MultiLineArrayEncoder(builder));
        builder.register(ObjectNode.class, new ObjectNodeEncoder(builder));
        builder.register(DocumentNode.class, new DocumentNodeEncoder(builder));

        builder.register(DBRef.class, new DBRefEncoder(builder));
        builder.register(BasicBSONObject.class, new BsonObjectEncoder(builder));
        builder.register(BasicDBObject.class, new BsonObjectEncoder(builder));
        builder.register(BasicDBList.class, new BsonListEncoder(builder));
        builder.register(BasicBSONList.class, new BsonListEncoder(builder));

        builder.register(ObjectId.class, new ObjectIdEncoder());
        builder.register(Pattern.class, new PatternEncoder());
        builder.register(Date.class, new IsoDateEncoder());
        builder.register(BSONTimestamp.class, new TimestampEncoder());
        builder.register(Binary.class, new BinaryEncoder());
        builder.register(ByteArray.class, new BinaryEncoder());
        builder.register(MaxKey.class, new MaxKeyEncoder());
        builder.register(MinKey.class, new MinKeyEncoder());
        builder.register(Symbol.class, new SymbolEncoder());
        // Decimals take the extended-JSON form here, even though the other scalars keep their
        // shell constructors.
        builder.register(Decimal128.class, new LegacyDecimal128Encoder());
        builder.register(Integer.class, new PlainValueEncoder());
        builder.register(Long.class, new PlainValueEncoder());
        builder.register(String.class, new StringEncoder());
        builder.register(Code.class, new CodeEncoder());
        builder.register(CodeWScope.class, new CodeWScopeEncoder(builder));
        builder.register(Double.class, new DoubleEncoder());
        builder.register(Boolean.class, new PlainValueEncoder());
        builder.register(BsonUndefined.class, new UndefinedEncoder());

        return builder;
    }

    /**
     * Pairs the legacy layout with shell scalars. The config and the structural encoders match
     * createLegacyRegistry, but every value encoder is the same one createRegistry uses, and no
     * ArrayList encoder is registered.
     */
    public static EncoderRegistry createLegacyCompactRegistry() {
        RegistryBuilder builder = new RegistryBuilder();
        SerializerConfig config = SerializerConfigs.legacyDefaults();
        // The PORTABLE mode matters here because BinaryEncoder, registered below, writes BinData
        // contents only in that mode.
        config.setMode(OutputStyle.PORTABLE);
        builder.setConfig(config);

        builder.register(ArrayDocument.class, new ValueOnlyDocumentEncoder(builder));
        builder.register(RootDocument.class, new LegacyDocumentEncoder(builder));
        builder.register(ArrayNode.class, new SingleLineArrayEncoder(builder));
        builder.register(ObjectNode.class, new LegacyObjectNodeEncoder(builder));
        builder.register(DocumentNode.class, new DocumentNodeEncoder(builder));

        // DBRef uses the DBRef(...) constructor form here, not the $ref object of
        // createLegacyRegistry.
        builder.register(DBRef.class, new DBRefEncoder(builder));
        builder.register(BasicBSONObject.class, new BsonObjectEncoder(builder));
        builder.register(BasicDBObject.class, new BsonObjectEncoder(builder));
        builder.register(BasicDBList.class, new BsonListEncoder(builder));
        builder.register(BasicBSONList.class, new BsonListEncoder(builder));

        builder.register(ObjectId.class, new ObjectIdEncoder());
        builder.register(Pattern.class, new PatternEncoder());
        builder.register(Date.class, new IsoDateEncoder());
        builder.register(BSONTimestamp.class, new TimestampEncoder());
        builder.register(Binary.class, new BinaryEncoder());
        builder.register(ByteArray.class, new BinaryEncoder());
        builder.register(MaxKey.class, new MaxKeyEncoder());
        builder.register(MinKey.class, new MinKeyEncoder());
        builder.register(Symbol.class, new SymbolEncoder());
        builder.register(Decimal128.class, new Decimal128Encoder());
        builder.register(Integer.class, new IntegerEncoder());
        builder.register(Long.class, new LongEncoder());
        builder.register(String.class, new StringEncoder());
        builder.register(Code.class, new CodeEncoder());
        builder.register(CodeWScope.class, new CodeWScopeEncoder(builder));
        builder.register(Double.class, new DoubleEncoder());
        builder.register(Boolean.class, new PlainValueEncoder());
        builder.register(BsonUndefined.class, new UndefinedEncoder());

        return builder;
    }
}

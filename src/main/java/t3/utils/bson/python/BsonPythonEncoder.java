/*
 * Sets up the Python generator: it binds the config, maps each supported Java or BSON value class
 * to its encoder, and supplies the string quoting the encoders share. Container and entry encoders
 * receive this object both as generator and as registry, so nested values go back through the same
 * table and share one set of import and line state. Strings are escaped in two stages: a lookup
 * handles quotes, backslash and common control characters, then Unicode escaping covers whatever
 * lies outside printable ASCII.
 */
package t3.utils.bson.python;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.JavaUnicodeEscaper;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.bson.BsonNull;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;

import t3.utils.querycode.GeneratorBase;
import t3.utils.bson.container.ContainerTypes;
import t3.utils.bson.text.config.SerializerConfig;

public class BsonPythonEncoder extends GeneratorBase {
    public BsonPythonEncoder(SerializerConfig config) {
        setConfig(config);
        register(ArrayList.class, new ListEncoder(this, this, ContainerTypes.forClass(ArrayList.class)));
        register(BasicDBList.class, new ListEncoder(this, this, ContainerTypes.forClass(BasicDBList.class)));
        register(BasicDBObject.class, new DocumentEncoder(this, this, ContainerTypes.forClass(BasicDBObject.class)));
        register(Map.Entry.class, new EntryEncoder(this, this));
        register(DBRef.class, new DBRefEncoder(this, this));
        register(CodeWScope.class, new CodeWScopeEncoder(this, this));
        register(ObjectId.class, new ObjectIdEncoder(this));
        register(Pattern.class, new PatternEncoder(this));
        register(Date.class, new DateEncoder(this));
        register(BSONTimestamp.class, new TimestampEncoder(this));
        register(Binary.class, new BinaryEncoder(this));
        register(MaxKey.class, new MaxKeyEncoder(this));
        register(MinKey.class, new MinKeyEncoder(this));
        register(Decimal128.class, new Decimal128Encoder(this));
        register(Integer.class, new IntegerEncoder(this));
        register(Long.class, new LongEncoder(this));
        register(String.class, new StringEncoder(this));
        register(Code.class, new CodeEncoder(this));
        register(Double.class, new DoubleEncoder(this));
        register(Boolean.class, new BooleanEncoder(this));
        register(BsonNull.class, new NoneEncoder(this));
        // A null key is registered as well, so a null value encodes as None, the same as BsonNull.
        register(null, new NoneEncoder(this));
    }
    // milliseconds padded with zeros to the microseconds that Python's %f expects
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS" + "000Z");
    /**
     * Wraps the escaped text in double quotes, so a"b becomes "a\"b".
     */
    protected String quoteString(String s) {
        return "\"" + escaper.translate(s) + "\"";
    }
    protected String quoteUnicodeString(String s) {
        return "u" + quoteString(s);
    }
    private static final CharSequenceTranslator escaper = new LookupTranslator(new String[][]{
        {"\"", "\\\""}, // " - 34 - quotation mark
        {"\\", "\\\\"}, // \ - 92 - reverse solidus, backslash
        {"'", "\\\'"},
        {"\r", "\\r"},
        {"\n", "\\n"},
        {"\t", "\\t"},
        {"\b", "\\b"},
        {"\f", "\\f"}
    }).
    with(JavaUnicodeEscaper.outsideOf(32, 127));
}

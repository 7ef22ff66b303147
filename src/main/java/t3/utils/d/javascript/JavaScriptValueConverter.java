/*
 * Holds the writer registry used for JavaScript output. The constructor registers one writer per
 * Java or BSON value type and passes itself to each one, so writers call back into it for quoting,
 * imports and line breaks. Container writers also receive it as their registry for nested values.
 * The class also holds the shared date format and the JSON-style quoting that the value writers
 * use.
 */
package t3.utils.d.javascript;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bson.BsonNull;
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

import t3.utils.bson.container.ContainerTypes;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.querycode.GeneratorBase;

public class JavaScriptValueConverter
    extends GeneratorBase {

    public JavaScriptValueConverter(SerializerConfig settings) {

        setConfig(settings);
        // ArrayList and BasicDBList both get an ArrayWriter, each built with the container type of
        // its own class, while BasicDBObject gets a DocumentWriter.
        register(ArrayList.class, new ArrayWriter(this, this, ContainerTypes.forClass(ArrayList.class)));
        register(BasicDBList.class, new ArrayWriter(this, this, ContainerTypes.forClass(BasicDBList.class)));
        register(BasicDBObject.class, new DocumentWriter(this, this, ContainerTypes.forClass(BasicDBObject.class)));
        register(Map.Entry.class, new MapEntryWriter(this, this));
        register(DBRef.class, new DBRefWriter(this, this));
        register(CodeWScope.class, new CodeWScopeWriter(this, this));
        register(ObjectId.class, new ObjectIdWriter(this));
        register(Pattern.class, new PatternWriter(this));
        register(Date.class, new DateWriter(this));
        register(BSONTimestamp.class, new TimestampWriter(this));
        register(Binary.class, new BinaryWriter(this));
        register(MaxKey.class, new MaxKeyWriter(this));
        register(MinKey.class, new MinKeyWriter(this));
        register(Symbol.class, new SymbolWriter(this));
        register(Decimal128.class, new DecimalWriter(this));
        register(Integer.class, new IntegerWriter(this));
        register(Long.class, new LongWriter(this));
        register(String.class, new StringValueWriter(this));
        register(Code.class, new CodeWriter(this));
        register(Double.class, new DoubleWriter(this));
        register(Boolean.class, new BooleanWriter(this));
        register(BsonUndefined.class, new UndefinedWriter(this));
        // NullWriter is registered both for BsonNull and for a missing value, so both print null.
        register(BsonNull.class, new NullWriter(this));
        // Java null values
        register(null, new NullWriter(this));
    }

    /**
     * Static, so every converter shares this one formatter. The pattern includes milliseconds and
     * an ISO-style offset.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSXXX");

    /**
     * escapeJson escapes double quotes, backslashes and control characters, so the result is a
     * valid double-quoted JavaScript string. For example, a"b becomes "a\"b".
     */
    public String quote(String value) {

        return "\"" + StringEscapeUtils.escapeJson(value) + "\"";
    }
}

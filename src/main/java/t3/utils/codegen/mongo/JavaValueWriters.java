/*
 * Registers one value writer per Java or BSON type for generated Java code and gives those writers
 * shared helpers for string quoting and date formatting. The instance acts as both the output
 * generator and the encoder registry, which is why container writers receive it twice. Container
 * writers such as lists, documents, entries, references and scoped code call back into the
 * registry for their elements. The other writers each render one leaf value.
 */
package t3.utils.codegen.mongo;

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

import t3.utils.bson.access.ArrayAccessors;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.querycode.GeneratorBase;

public class JavaValueWriters extends GeneratorBase {

    /**
     * Its pattern is the same literal that DateWriter puts into the generated parse call, so text
     * formatted here parses back to the same instant.
     */
    static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

    /**
     * escapeJava turns quotes, backslashes and control characters into Java escapes, so a"b
     * becomes "a\"b" and a newline becomes \n inside the literal.
     */
    public String quote(String str) {
        return "\"" + StringEscapeUtils.escapeJava(str) + "\"";
    }

    public JavaValueWriters(SerializerConfig registry) {

        // The config is set before any writer is registered.
        setConfig(registry);

        // ArrayList and BasicDBList share ListWriter but get their own element accessors, so both
        // render as Arrays.asList(...).
        register(ArrayList.class, new ListWriter(this, this, ArrayAccessors.of(ArrayList.class)));
        register(BasicDBList.class, new ListWriter(this, this, ArrayAccessors.of(BasicDBList.class)));
        register(BasicDBObject.class, new BasicDBObjectWriter(this, this, ArrayAccessors.of(BasicDBObject.class)));
        // Map.Entry is registered so that document elements reaching the registry as entries come
        // out as a quoted key followed by the serialized value.
        register(Map.Entry.class, new MapEntryWriter(this, this));
        register(DBRef.class, new DBRefWriter(this, this));
        register(CodeWScope.class, new CodeWScopeWriter(this, this));
        register(ObjectId.class, new ObjectIdWriter(this));
        register(Pattern.class, new PatternWriter(this));
        register(Date.class, new DateWriter(this));
        register(BSONTimestamp.class, new BSONTimestampWriter(this));
        register(Binary.class, new BinaryWriter(this));
        register(MaxKey.class, new MaxKeyWriter(this));
        register(MinKey.class, new MinKeyWriter(this));
        register(Symbol.class, new SymbolWriter(this));
        register(Decimal128.class, new Decimal128Writer(this));
        register(Integer.class, new IntegerWriter(this));
        register(Long.class, new LongWriter(this));
        register(String.class, new StringValueWriter(this));
        register(Code.class, new CodeWriter(this));
        register(Double.class, new DoubleWriter(this));
        register(Boolean.class, new BooleanWriter(this));
        register(BsonUndefined.class, new BsonUndefinedWriter(this));
        register(BsonNull.class, new BsonNullWriter(this));
        // Registering under a null key maps a null value to the same new BsonNull() output as an
        // explicit BsonNull.
        register(null, new BsonNullWriter(this));
    }

}

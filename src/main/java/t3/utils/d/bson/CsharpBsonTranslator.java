/*
 * Builds C# source text for the MongoDB .NET driver from Java BSON values by mapping each
 * supported Java class to a handler that writes the matching C# expression. Container handlers get
 * this translator as their registry, so nested values are dispatched back through the same table.
 * Every handler also shares it for imports, quoting, line breaks and line counts.
 */
package t3.utils.d.bson;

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

import t3.utils.bson.collection.CollectionTypes;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.querycode.GeneratorBase;

public class CsharpBsonTranslator extends GeneratorBase {

  /**
   * Applies the configuration before registering handlers; each handler keeps a reference to this
   * one instance.
   */
  public CsharpBsonTranslator(
      SerializerConfig config)
  {
    super();

    this.setConfig(config);

    register(ArrayList.class, new ListHandler(this, this, CollectionTypes.of(ArrayList.class)));
    register(BasicDBList.class, new ListHandler(this, this, CollectionTypes.of(BasicDBList.class)));
    register(BasicDBObject.class, new DocumentHandler(this, this, CollectionTypes.of(BasicDBObject.class)));
    register(Map.Entry.class, new EntryHandler(this, this));
    register(DBRef.class, new DBRefHandler(this, this));
    register(CodeWScope.class, new CodeWScopeHandler(this, this));
    register(ObjectId.class, new ObjectIdHandler(this));
    register(Pattern.class, new PatternHandler(this));
    register(Date.class, new DateHandler(this));
    register(BSONTimestamp.class, new TimestampHandler(this));
    register(Binary.class, new BinaryHandler(this));
    register(MaxKey.class, new MaxKeyHandler(this));
    register(MinKey.class, new MinKeyHandler(this));
    register(Symbol.class, new SymbolHandler(this));
    register(Decimal128.class, new Decimal128Handler(this));
    register(Integer.class, new IntegerHandler(this));
    register(Long.class, new LongHandler(this));
    register(String.class, new StringHandler(this));
    register(Code.class, new CodeHandler(this));
    register(Double.class, new DoubleHandler(this));
    register(Boolean.class, new BooleanHandler(this));
    register(BsonUndefined.class, new UndefinedHandler(this));
    register(BsonNull.class, new NullHandler(this));
    // A null key sends Java null values to the same BsonNull.Value output that an explicit
    // BsonNull gets.
    register(null, new NullHandler(this));
  }

  /**
   * Shared with DateHandler; it formats in the JVM default time zone, and Z appends that zone's
   * offset.
   */
  static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

  /**
   * Wraps the escaped text in double quotes, so the input a"b becomes "a\"b" with the inner quote
   * escaped.
   */
  protected String quote(String str) {
    return "\"" + escaper.translate(str) + "\"";
  }

  private static final CharSequenceTranslator escaper =
      new LookupTranslator(
          new String[][] {
              { "\"", "\\\"" },
              { "\\", "\\\\" },
              { "'", "\\'" },
              { "\r", "\\r" },
              { "\n", "\\n" },
              { "\t", "\\t" },
              { "\b", "\\b" },
              { "\f", "\\f" },
          }).with(new CharSequenceTranslator[] { JavaUnicodeEscaper.outsideOf(32, 0x7f) });
}

/*
 * Builds the registry that turns BSON values into Java source expressions for the 3.x driver code
 * generator. Each value class is mapped to a writer, and every writer gets this generator as its
 * owner. That way imports, line breaks and quoting all go to one shared place while text is
 * produced. The container, entry, reference and scoped-code writers also get this instance as
 * their encoder registry, so nested values go back through the same table. Writers call quote for
 * the string literals they emit.
 */
package t3.utils.d.shell;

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

import t3.utils.querycode.GeneratorBase;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.bson.container.ContainerAdapters;

public class BsonValueGenerator extends GeneratorBase
{
	public BsonValueGenerator (SerializerConfig config)
	{
		applyConfig (config);

		register (ArrayList.class, new ListWriter (this, this, ContainerAdapters.forClass (ArrayList.class)));
		register (BasicDBList.class, new ListWriter (this, this, ContainerAdapters.forClass (BasicDBList.class)));
		register (BasicDBObject.class, new DocumentWriter (this, this, ContainerAdapters.forClass (BasicDBObject.class)));
		register (Map.Entry.class, new MapEntryWriter (this, this));
		register (DBRef.class, new DBRefWriter (this, this));
		register (CodeWScope.class, new CodeWScopeWriter (this, this));
		register (ObjectId.class, new ObjectIdWriter (this));
		register (Pattern.class, new PatternWriter (this));
		register (Date.class, new DateWriter (this));
		register (BSONTimestamp.class, new BsonTimestampWriter (this));
		register (Binary.class, new BinaryWriter (this));
		register (MaxKey.class, new MaxKeyWriter (this));
		register (MinKey.class, new MinKeyWriter (this));
		register (Symbol.class, new ShellSymbolWriter (this));
		register (Decimal128.class, new Decimal128Writer (this));
		register (Integer.class, new IntegerWriter (this));
		register (Long.class, new LongWriter (this));
		register (String.class, new StringValueWriter (this));
		register (Code.class, new CodeWriter (this));
		register (Double.class, new DoubleWriter (this));
		register (Boolean.class, new BooleanWriter (this));
		register (BsonUndefined.class, new BsonUndefinedWriter (this));
		register (BsonNull.class, new BsonNullWriter (this));
		// A null key maps to the BsonNull writer, so a null value prints as new BsonNull().
		register (null, new BsonNullWriter (this));
	}

	/**
	 * This pattern must match the one DateWriter embeds in generated code, or the generated parse
	 * call would not accept the text. Z writes a numeric zone offset such as +0100, which keeps
	 * the instant exact whatever the default zone.
	 */
	static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSSZ");

	public String quote (String text)
	{
		// escapeJava escapes backslashes, double quotes and control characters, so a"b becomes
		// "a\"b" and a tab becomes \t inside the literal.
		return "\"" + StringEscapeUtils.escapeJava (text) + "\"";
	}

}

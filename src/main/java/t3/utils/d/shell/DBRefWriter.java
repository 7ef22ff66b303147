package t3.utils.d.shell;

import com.mongodb.DBRef;

import app.utils.DumpOption;
import t3.utils.querycode.SerializingGeneratorBase;
import t3.utils.bson.text.EncoderRegistry;

/**
 * Writes the reference as a Document holding $ref and $id, with $db last only when a database
 * name is set. The id may be any registered type.
 */
class DBRefWriter extends SerializingGeneratorBase
{
	final BsonValueGenerator owner;

	public DBRefWriter (BsonValueGenerator owner, EncoderRegistry encoders)
	{
		super (owner, encoders);
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		DBRef dbRef = (DBRef) value;
		owner.addImport ("org.bson.Document");
		indent ();
		append (output, "new Document()");
		indent ();
		owner.newLine (output);
		append (output, ".append(\"$ref\", " + owner.quote (dbRef.getCollectionName ()) + ")");
		owner.newLine (output);
		append (output, ".append(\"$id\", ");
		serialize (dbRef.getId (), output, options);
		append (output, ")");
		if (dbRef.getDatabaseName () != null)
		{
			owner.newLine (output);
			append (output, ".append(\"$db\", " + owner.quote (dbRef.getDatabaseName ()) + ")");
		}
		outdent ();
		outdent ();
	}
}

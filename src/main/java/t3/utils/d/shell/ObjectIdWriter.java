/*
 * Writes an ObjectId as new ObjectId with its 24-character hexadecimal string, which rebuilds the
 * same id in the generated code, and imports the class.
 */
package t3.utils.d.shell;

import org.bson.types.ObjectId;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class ObjectIdWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	ObjectIdWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		ObjectId oid = (ObjectId) value;
		owner.addImport ("org.bson.types.ObjectId");
		append (output, "new ObjectId(" + owner.quote (oid.toHexString ()) + ")");
	}
}

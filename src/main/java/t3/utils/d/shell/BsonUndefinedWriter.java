/*
 * Writes the constructor call new BsonUndefined() for an undefined BSON value and registers the
 * import that the generated code needs.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BsonUndefinedWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	BsonUndefinedWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		owner.addImport ("org.bson.BsonUndefined");
		append (output, "new BsonUndefined()");
	}
}

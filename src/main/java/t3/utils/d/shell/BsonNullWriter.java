/*
 * Writes new BsonNull() and registers its import. The generator also maps a null value to this
 * writer, so both print the same way.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BsonNullWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	BsonNullWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		owner.addImport ("org.bson.BsonNull");
		append (output, "new BsonNull()");
	}
}

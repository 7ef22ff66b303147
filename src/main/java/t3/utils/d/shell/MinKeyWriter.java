/*
 * Writes the fixed constructor call new MinKey() for the minimum-key marker and registers the
 * import it needs.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MinKeyWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	MinKeyWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		owner.addImport ("org.bson.types.MinKey");
		append (output, "new MinKey()");
	}
}

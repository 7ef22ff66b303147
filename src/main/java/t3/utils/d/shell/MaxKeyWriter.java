/*
 * Writes the fixed constructor call new MaxKey() for the maximum-key marker and registers the
 * import it needs.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MaxKeyWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	MaxKeyWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		owner.addImport ("org.bson.types.MaxKey");
		append (output, "new MaxKey()");
	}
}

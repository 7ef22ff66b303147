/*
 * Writes a Long with an L suffix so the literal stays long in the generated code; 3000000000
 * becomes 3000000000L, which compiles.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class LongWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	LongWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Long l = (Long) value;
		append (output, l.toString () + "L");
	}
}

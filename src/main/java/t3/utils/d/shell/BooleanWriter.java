/*
 * Writes a Boolean as the bare Java literal true or false, with no import needed in the generated
 * code.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BooleanWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	BooleanWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		append (output, ((Boolean) value).booleanValue () ? "true" : "false");
	}
}

/*
 * Writes a String as a double-quoted Java literal through the owner's quote, so embedded quotes
 * and backslashes arrive escaped.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class StringValueWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	StringValueWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		String s = (String) value;
		append (output, owner.quote (s));
	}
}

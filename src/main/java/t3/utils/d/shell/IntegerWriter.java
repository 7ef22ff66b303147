/*
 * Writes an Integer as its plain decimal text, which is already a valid Java int literal, so no
 * import or suffix is needed.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class IntegerWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	IntegerWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		append (output, ((Integer) value).toString ());
	}
}

/*
 * Writes a Decimal128 as Decimal128.parse of its string form, so the generated value keeps every
 * decimal digit instead of passing through a double.
 */
package t3.utils.d.shell;

import org.bson.types.Decimal128;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class Decimal128Writer extends ValueEncoder
{
	final BsonValueGenerator owner;

	Decimal128Writer (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Decimal128 n = (Decimal128) value;
		owner.addImport ("org.bson.types.Decimal128");
		append (output, "Decimal128.parse(" + owner.quote (n.toString ()) + ")");
	}
}

/*
 * Writes a Double as a Java expression that evaluates to the same value.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DoubleWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	DoubleWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Double d = (Double) value;
		// NaN and the infinities need the Double constants because toString gives NaN or Infinity,
		// which are not valid Java literals. Finite values such as 1.0E10 already are.
		if (d.isNaN ())
			append (output, "Double.NaN");
		else if (d.isInfinite ())
			append (output, d.doubleValue () > 0 ? "Double.POSITIVE_INFINITY" : "Double.NEGATIVE_INFINITY");
		else
			append (output, d.toString ());
	}
}

/*
 * Rebuilds a BSONTimestamp in generated Java from its two parts, the seconds value from getTime
 * and the increment from getInc, and requests the class import.
 */
package t3.utils.d.shell;

import org.bson.types.BSONTimestamp;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BsonTimestampWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	BsonTimestampWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		BSONTimestamp timestamp = (BSONTimestamp) value;
		owner.addImport ("org.bson.types.BSONTimestamp");
		append (output, "new BSONTimestamp(" + timestamp.getTime () + ", " + timestamp.getInc () + ")");
	}
}

/*
 * Renders a BSON Binary as a Java expression that rebuilds it, new Binary((byte) subtype, new
 * byte[] { ... }), and asks the owning generator to import the Binary class.
 */
package t3.utils.d.shell;

import java.io.StringWriter;

import org.bson.types.Binary;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BinaryWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	BinaryWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Binary binary = (Binary) value;
		owner.addImport ("org.bson.types.Binary");
		StringWriter data = new StringWriter ();
		byte [] bytes = binary.getData ();
		// Bytes print as signed decimals, so 0xFF appears as -1, which fits a byte array
		// initializer without a cast. Only non-empty data gets the padding spaces, so empty data
		// gives {}.
		if (bytes.length > 0)
			data.write (" ");
		for (int i = 0; i < bytes.length; ++i)
		{
			if (i > 0)
				data.write (", ");
			data.write (String.format ("%d", bytes [i]));
		}
		if (bytes.length > 0)
			data.write (" ");
		append (output, "new Binary((byte) " + String.valueOf (binary.getType ()) + ", new byte[] {" + data.toString () + "})");
	}
}

/*
 * Writes a key/value pair as the two argument texts of an append call: the quoted key, a comma,
 * then the value serialized through the registry.
 */
package t3.utils.d.shell;

import java.util.Map;

import app.utils.DumpOption;
import t3.utils.querycode.SerializingGeneratorBase;
import t3.utils.bson.text.EncoderRegistry;

class MapEntryWriter extends SerializingGeneratorBase
{
	final BsonValueGenerator owner;

	public MapEntryWriter (BsonValueGenerator owner, EncoderRegistry encoders)
	{
		super (owner, encoders);
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		// The raw cast accepts any entry, and the key is then handed to quote, which takes a
		// String.
		Map.Entry<String, Object> e = (Map.Entry) value;
		append (output, owner.quote (e.getKey ()));
		append (output, ", ");
		serialize (e.getValue (), output, options);
	}
}

/*
 * Wraps JavaScript code in new Code(...), with the source as an escaped Java string literal, and
 * imports the Code class.
 */
package t3.utils.d.shell;

import org.bson.types.Code;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class CodeWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	CodeWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Code code = (Code) value;
		owner.addImport ("org.bson.types.Code");
		append (output, "new Code(" + owner.quote (code.getCode ()) + ")");
	}
}

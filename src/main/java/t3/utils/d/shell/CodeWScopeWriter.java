/*
 * Writes a code-with-scope value as a constructor call. Its first argument is the quoted code, and
 * its second is the scope, serialized through the shared registry on its own line.
 */
package t3.utils.d.shell;

import org.bson.types.CodeWScope;

import app.utils.DumpOption;
import t3.utils.querycode.SerializingGeneratorBase;
import t3.utils.bson.text.EncoderRegistry;

class CodeWScopeWriter extends SerializingGeneratorBase
{
	final BsonValueGenerator owner;

	public CodeWScopeWriter (BsonValueGenerator owner, EncoderRegistry encoders)
	{
		super (owner, encoders);
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		CodeWScope cws = (CodeWScope) value;
		owner.addImport ("org.bson.types.CodeWithScope");
		indent ();
		append (output, "new CodeWithScope(");
		indent ();
		owner.newLine (output);
		append (output, owner.quote (cws.getCode ()) + ",");
		owner.newLine (output);
		serialize (cws.getScope (), output, options);
		// The inner level is closed before the last newline, so the closing parenthesis lines up
		// with the outer level rather than with the arguments.
		outdent ();
		owner.newLine (output);
		append (output, ")");
		outdent ();
	}
}

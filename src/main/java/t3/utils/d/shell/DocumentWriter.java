/*
 * Writes a document as new Document() followed by one .append(...) call per element, each on its
 * own line, with each element's text produced by serialize.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.querycode.ContainerGenerator;
import t3.utils.bson.container.Container;
import t3.utils.bson.container.ContainerAdapter;
import t3.utils.bson.text.EncoderRegistry;

class DocumentWriter extends ContainerGenerator
{
	final BsonValueGenerator owner;

	public DocumentWriter (BsonValueGenerator owner, EncoderRegistry encoders, ContainerAdapter resolver)
	{
		super (owner, encoders, resolver);
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Container container = adapt (value);
		owner.addImport ("org.bson.Document");
		// An empty document changes no indentation and yields just new Document(). Otherwise two
		// levels are opened here, and both are closed after the loop.
		if (container.getSize () > 0)
			indent ();
		append (output, "new Document()");
		if (container.getSize () > 0)
			indent ();

		for (Object element : container)
		{
			owner.newLine (output);
			append (output, ".append(");
			int mark = owner.getLineNumber ();
			serialize (element, output, options);
			// If the element's text spilled onto later lines, the closing parenthesis moves to a
			// fresh line instead of trailing the last value.
			if (owner.getLineNumber () > mark)
				owner.newLine (output);
			append (output, ")");
		}
		if (container.getSize () > 0)
		{
			outdent ();
			outdent ();
		}
	}
}

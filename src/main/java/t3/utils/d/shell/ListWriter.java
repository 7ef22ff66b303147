/*
 * Writes a list as Arrays.asList(...) with one element per line, each element serialized through
 * the registry, and the elements separated by commas.
 */
package t3.utils.d.shell;

import app.utils.DumpOption;
import t3.utils.querycode.ContainerGenerator;
import t3.utils.bson.container.Container;
import t3.utils.bson.container.ContainerAdapter;
import t3.utils.bson.text.EncoderRegistry;

class ListWriter extends ContainerGenerator
{
	final BsonValueGenerator owner;

	public ListWriter (BsonValueGenerator owner, EncoderRegistry encoders, ContainerAdapter resolver)
	{
		super (owner, encoders, resolver);
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Container container = adapt (value);
		owner.addImport ("java.util.Arrays");
		// Empty lists skip all indentation and line breaks and print Arrays.asList(). Non-empty
		// lists open two levels.
		if (container.getSize () > 0)
			indent ();
		append (output, "Arrays.asList(");
		if (container.getSize () > 0)
		{
			indent ();
			owner.newLine (output);
		}

		int i = 0;
		for (Object element : container)
		{
			serialize (element, output, options);
			++i;
			// A comma follows every element but the last. With three elements, i reaches 1 and 2
			// below the size, so commas are added, and at 3 none is added.
			if (i < container.getSize ())
			{
				append (output, ",");
				owner.newLine (output);
			}
		}

		// The inner level closes before the final newline, so the closing parenthesis lines up
		// with the outer level.
		if (container.getSize () > 0)
		{
			outdent ();
			owner.newLine (output);
		}
		append (output, ")");
		if (container.getSize () > 0)
			outdent ();
	}
}

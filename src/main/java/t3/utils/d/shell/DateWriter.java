/*
 * Writes a Date as a SimpleDateFormat parse of its formatted text, so the generated program
 * rebuilds the same instant.
 */
package t3.utils.d.shell;

import java.util.Date;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DateWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	DateWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Date date = (Date) value;
		owner.addImport ("java.text.SimpleDateFormat");
		owner.addImport ("java.text.ParseException");
		// parse throws the checked ParseException, so the reference is recorded. The program
		// wrapper later turns recorded references into main's throws clause.
		owner.addReference ("ParseException");
		append (output, "new SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss.SSSZ\").parse(" + owner.quote (BsonValueGenerator.DATE_FORMAT.format (value)) + ")");
	}
}

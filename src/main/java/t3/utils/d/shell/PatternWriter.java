/*
 * Writes a Pattern as a Pattern.compile call, with the source escaped as a string literal and its
 * flags spelled out as named constants.
 */
package t3.utils.d.shell;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class PatternWriter extends ValueEncoder
{
	final BsonValueGenerator owner;

	PatternWriter (BsonValueGenerator owner)
	{
		super ();
		this.owner = owner;
	}

	@Override
	public void encode (Object value, StringBuilder output, DumpOption options)
	{
		Pattern pattern = (Pattern) value;
		owner.addImport ("java.util.regex.Pattern");
		List<String> flagNames = new ArrayList<> ();
		// Each of the nine checked flag bits becomes a constant name, and a bit outside these
		// checks is not written.
		if ((pattern.flags () & Pattern.CASE_INSENSITIVE) != 0)
			flagNames.add ("Pattern.CASE_INSENSITIVE");
		if ((pattern.flags () & Pattern.MULTILINE) != 0)
			flagNames.add ("Pattern.MULTILINE");
		if ((pattern.flags () & Pattern.DOTALL) != 0)
			flagNames.add ("Pattern.DOTALL");
		if ((pattern.flags () & Pattern.UNICODE_CASE) != 0)
			flagNames.add ("Pattern.UNICODE_CASE");
		if ((pattern.flags () & Pattern.CANON_EQ) != 0)
			flagNames.add ("Pattern.CANON_EQ");
		if ((pattern.flags () & Pattern.UNIX_LINES) != 0)
			flagNames.add ("Pattern.UNIX_LINES");
		if ((pattern.flags () & Pattern.LITERAL) != 0)
			flagNames.add ("Pattern.LITERAL");
		if ((pattern.flags () & Pattern.UNICODE_CHARACTER_CLASS) != 0)
			flagNames.add ("Pattern.UNICODE_CHARACTER_CLASS");
		if ((pattern.flags () & Pattern.COMMENTS) != 0)
			flagNames.add ("Pattern.COMMENTS");
		// Set flags are joined with a bitwise or. Flags 2 and 8 together, CASE_INSENSITIVE and
		// MULTILINE, give Pattern.compile("abc", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE),
		// and no flags give just the quoted source.
		append (output, "Pattern.compile(" + owner.quote (pattern.pattern ()) + (flagNames.isEmpty () ? "" : ", " + String.join (" | ", flagNames)) + ")");
	}
}

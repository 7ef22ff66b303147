/*
 * Raised when an option name is missing from a tool's probed option set; it carries both that
 * option and the tool.
 */
package app.mongo.tools;

import app.utils.Option;

public class OptionNotSupportedException extends ShellException
{
	public final Option option;

	final CommandLineTool tool;

	OptionNotSupportedException(CommandLineTool tool, Option option)
	{
		super("Option " + option + " is not supported by " + tool.path);
		this.tool = tool;
		this.option = option;
	}
}

/*
 * Collects the options for one run of a tool against one connection, then starts that run. Options
 * added through addOption pass through the tool's toOption, which rejects names the tool did not
 * list in its help output; addRawFlag skips that check. The LinkedHashSet keeps insertion order
 * and ignores an option equal to one already held. build hands the options in that order to the
 * tool's startProcess, which puts its own base arguments first.
 */
package app.mongo.tools;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.utils.Option;
import app.utils.connman.MongoConnectionInfo;

public final class CommandBuilder
{
	private final CommandLineTool tool;

	private final LinkedHashSet<Option> options = new LinkedHashSet<>();

	private final MongoConnectionInfo connection;

	CommandBuilder(CommandLineTool t, MongoConnectionInfo ci)
	{
		this.tool = t;
		this.connection = ci;
	}

	public ToolProcess build() throws ShellException
	{
		return 
			this.tool.startProcess(
				this.connection,
				(List) this.options.stream().collect(Collectors.toList())
			);
	}

	private boolean containsOption(Option opt)
	{
		return this.options.contains(opt);
	}

	/**
	 * With matchNameOnly true, any held option with the same name matches whatever its value, so a
	 * held --port with 27017 matches a bare --port.
	 */
	private boolean hasMatchingOption(Option o, boolean matchNameOnly)
	{
		if (matchNameOnly)
		{
			return this.options
				.stream()
				.map(Option::getName)
				.anyMatch(o.getName()::equals);
		}
		return containsOption(o);
	}

	public CommandBuilder addOption(Option option)
	{
		this.options.add(this.tool.toOption(option));
		return this;
	}

	public CommandBuilder addOptions(Collection opts)
	{
		if (opts != null) {
			opts.forEach((Consumer<Option>) this::addOption);
		}
		return this;
	}

	public CommandBuilder addOptionWithValue(ToolOption option, String value)
	{
		if (!option.takesArgs) {
			throw new ShellException("Option " + option + " does not take an argument");
		}
		addOption(new Option(option.opt, value));
		return this;
	}

	public CommandBuilder addFlag(ToolOption option)
	{
		if (option.takesArgs) {
			throw new ShellException("Option " + option + " requires an argument");
		}
		addOption(new Option(option.opt));
		return this;
	}

	public CommandBuilder addRawFlag(String option)
	{
		this.options.add(new Option(option));
		return this;
	}

	private boolean supportsName(String optName)
	{
		return this.tool.supportsOption(optName);
	}

	public boolean supports(ToolOption option)
	{
		return supportsName(option.opt);
	}

	/**
	 * True once a flag or a value with this option's name has been added, whatever that value is.
	 */
	public boolean isSet(ToolOption option)
	{
		try
		{
			return hasMatchingOption(new Option(option.opt), true);
		}
		catch (OptionNotSupportedException e) {}
		return false;
	}

	public Consumer valueSetter(ToolOption option)
	{
		return value -> addOptionWithValue(option, (String)value);
	}

	@Override
	public String toString()
	{
		return "Builder: " + this.options;
	}
}

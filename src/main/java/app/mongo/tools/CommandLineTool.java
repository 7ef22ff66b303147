/*
 * Wraps an executable on disk so it can be launched with checked options. Construction checks the
 * path, then runs the program with --help and keeps each option name found in its output. It then
 * fixes the version, either from the given string or by running the program with --version, which
 * needs the option set to be built already. Subclasses supply base arguments for a connection and
 * the way options become argument strings. startProcess joins those with the caller's options, and
 * buildProcess adds the executable, Windows quoting, HOME and the library path before the result
 * is wrapped in a ToolProcess.
 */
package app.mongo.tools;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import app.utils.OperatingSystem;
import app.utils.Option;
import app.utils.OptionSource;
import app.utils.Triple;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.settings.Executable;

public abstract class CommandLineTool implements OptionSource
{
	/**
	 * Finds a version after the word version, an optional colon and an optional r or v prefix: "db
	 * version v4.0.3" gives major 4, minor 0 and revision 3, while "version: 3.6" has no revision
	 * group.
	 */
	private static final Pattern VERSION_PATTERN =
		Pattern.compile(
			"version:?\\s*(r|v)?(?<major>[0-9]+)\\.(?<minor>[0-9]+)(\\.(?<revision>[0-9]+)(-(?<rc>rc[0-9]+))?)?",
				Pattern.CASE_INSENSITIVE
		);

	/**
	 * The first pattern takes a --name option and the second a /name option of at least two word
	 * characters, each ending in a separator or at line end; "  --port arg" yields port.
	 */
	private static final List<Pattern> OPTION_PATTERNS = Arrays.asList(
			Pattern.compile("(^|\\s)--(?<option>\\w+)(=|\\s|,|$)"),
			Pattern.compile("(^|\\s)/(?<option>\\w{2,})(:|\\s|,|$)")
	);

	protected final Map properties = new HashMap();

	private final Set supportedOptions;

	final Path path;

	public final Triple version;

	protected CommandLineTool(String execPath, String versionString)
			throws ShellException
	{
		try
		{
			this.path = Paths.get(execPath);
		}
		catch (InvalidPathException ipe)
		{
			throw new ShellException(
					execPath +
					" path is invalid: " + ipe.getMessage(),
					ipe
			);
		}
		if (!Files.exists(this.path))
		{
			throw new ShellException(
					"File " + execPath + " could not be found"
			);
		}
		if (Files.isDirectory(this.path))
		{
			throw new ShellException(
					execPath + " is a directory, not a file"
			);
		}
		if (!Files.isExecutable(this.path))
		{
			throw new ShellException(
					"File " + execPath + " is not executable"
			);
		}
		// An empty set means the help output named no options, so the file is rejected as not a
		// usable tool.
		this.supportedOptions = new ImmutableSet.Builder()
			.addAll(probeOptions(execPath))
			.build();

		if (this.supportedOptions.isEmpty())
		{
			throw new ShellException(
				"The executable '"
					+ execPath	+ "' is invalid (does not support any options)."
			);
		}
		if (versionString != null)
		{
			this.version = parseVersion(versionString);
			if (this.version == null)
			{
				throw new ShellException(
					"Failed to parse version string " + versionString
				);
			}
			Logger.debug(
				"Parsed version string {0} as {1}",
					versionString, this.version
			);
		}
		else
		{
			this.version = detectVersion();
		}
		// Runs inside the constructor, so an override sees only the fields set by this class, not
		// those of the subclass.
		if (!isVersionSupported())
		{
			throw new ShellException(
				String.format(
					"Version %d.%d.%d of %s is not supported",
					this.version.first,
					this.version.second,
					this.version.third,
					execPath
				)
			);
		}
	}

	@Override
	public boolean supportsOption(String name)
	{
		return this.supportedOptions.contains(name);
	}

	@Override
	public Set getSupportedOptions()
	{
		return this.supportedOptions;
	}

	public final ToolProcess run(MongoConnectionInfo connInfo, Option... extraArgs)
			throws IOException
	{
		return startProcess(
			connInfo,
			extraArgs.length > 0 ?
				Arrays.asList(extraArgs) :
				Collections.emptyList()
		);
	}

	public CommandBuilder createBuilder(MongoConnectionInfo connInfo)
	{
		return new CommandBuilder(this, connInfo);
	}

	@Override
	public Path getBasePath()
	{
		return this.path;
	}

	@Override
	public Object getProperty(String name)
	{
		return this.properties.get(name);
	}

	@Override
	public Set getOptionKeys()
	{
		return this.properties.keySet();
	}

	Option flagOption(String optionName)
	{
		return option(optionName, null);
	}

	/**
	 * Every checked option passes through here, and a name missing from the probed set raises
	 * OptionNotSupportedException.
	 */
	Option option(String optionName, String value)
	{
		Option opt = new Option(optionName, value);
		if (!supportsOption(optionName))
		{
			throw new OptionNotSupportedException(this, opt);
		}
		return opt;
	}

	Option toOption(Option option)
	{
		return option(option.getName(), option.getArgument());
	}

	ToolProcess startProcess(MongoConnectionInfo conn, List args)
			throws ShellException
	{
		List newArgs = new ArrayList(baseArguments(conn));

		newArgs.addAll(args);
		return new ToolProcess(
				this,
				buildProcess(
						newArgs
				)
		);
	}

	protected boolean isVersionSupported()
			throws ShellException
	{
		return true;
	}

	protected ProcessBuilder buildProcess(List args)
	{
		List newArgs = new ArrayList();
		newArgs.add(
				this.path.toString()
		);
		List formatted = formatArguments(args);
		// For example, the argument a"b is passed as "a\"b", and a\"b is passed as "a\\\"b".
		if (OperatingSystem.isWindows())
		{
			// Escape embedded quotes (doubling preceding backslashes) and quote each argument
			formatted = (List)formatted.stream()
					.map(s -> (String) s)
					.map(s -> ((String) s).replaceAll("((\\\\)*)[\"]", "$1$1\\\\\""))
					.map(s -> "\"" + s + "\"")
					.collect(Collectors.toList());
		}
		newArgs.addAll(formatted);
		ProcessBuilder pb = new ProcessBuilder(
				ImmutableList.copyOf(newArgs)
		);
		// HOME is set to the absolute user.home path, or to .3T resolved against the working
		// directory when that property is missing.
		pb.environment().put(
			"HOME",
			Paths.get(
				System.getProperty("user.home", ".3T")
			).toAbsolutePath().toString()
		);
		applyEnvironment(pb);
		return pb.redirectErrorStream(true);
	}

	protected abstract List baseArguments(MongoConnectionInfo mongoconninfo);

	protected abstract List formatArguments(List list);

	/**
	 * Reads output lines until one parses as a version, then kills the process and returns that
	 * version; an I/O error, or output with no version line, ends in ShellException.
	 */
	private Triple detectVersion()
	{
		try
		{
			ToolProcess p =
				new ToolProcess(this, buildProcess(Arrays.asList(new Option[] { flagOption("--version") })));
			BufferedReader reader =
				new BufferedReader(
					new InputStreamReader(
						p.getInputStream(),
						StandardCharsets.UTF_8
					)
				);
			String line = null;
			for (line = reader.readLine(); line != null; line = reader.readLine())
			{
				Triple t = parseVersion(line);
				if (t != null)
				{
					p.forceKill();
					return t;
				}
			}
		}
		catch (IOException e)
		{
			Logger.error(e, "Unable to find version");
		}
		throw new ShellException("could not detect software version of " + this.path);
	}

	/**
	 * Uses the first match in the string, and a missing revision becomes 0, so "version 3.6" gives
	 * 3, 6, 0; null means no match.
	 */
	public static Triple parseVersion(String versionString)
	{
		Matcher m = VERSION_PATTERN.matcher(versionString);
		if (m.find())
		{
			String rev = m.group("revision");
			if (rev == null) {
				rev = "0";
			}
			return 
				new Triple(
					Integer.parseInt(
						m.group("major")
					),
					Integer.parseInt(
						m.group("minor")
					),
					Integer.parseInt(
						rev
					)
				);
		}
		return null;
	}

	private static Set probeOptions(String execPath)
		throws ShellException
	{
		List optionLines = new ArrayList();
		boolean finished = false;
		int exitStatus = 0;
		try
		{
			// Runs the executable directly rather than through buildProcess, so HOME is not
			// overridden for this call and only the library path may be set.
			ProcessBuilder pb = new ProcessBuilder(new String[] { execPath, "--help" });
			pb.redirectErrorStream(true);
			applyEnvironment(pb);
			Process p = pb.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			long readStart = System.currentTimeMillis();
			String line;
			// The ten-second limit is checked only after a line arrives, so reading stops at the
			// end of output or at the first line read after the limit.
			while (((line = reader.readLine()) != null) &&
					(System.currentTimeMillis() - readStart < 10000L)) {
				optionLines.add(line);
			}
			// Waits up to ten more seconds for the exit; if the process has not ended,
			// ShellException follows once it has been destroyed.
			finished = p.waitFor(10000L, TimeUnit.MILLISECONDS);
			if (finished) {
				exitStatus = p.exitValue();
			}
			try
			{
				p.destroy();
			}
			catch (Throwable ignored)
			{
				Logger.warn(ignored);
			}
		}
		catch (Exception e)
		{
			Logger.warn(
				e,
				"Encountered exception whilst attempting to determine " +
				"supported options of shell executable '" + execPath  + "'."
			);
			throw new ShellException(e);
		}
		if (!finished) {
			throw new ShellException("The executable '" + execPath + "' took too long to finish");
		}
		// A non-zero exit raises ShellException, whose message is the captured output joined by
		// newlines.
		if (exitStatus != 0) {
			throw new ShellException(
				StringUtils.join(optionLines, '\n')
			);
		}
		return parseOptionNames(optionLines);
	}

	private static void applyEnvironment(ProcessBuilder pb)
	{
		// DYLD_LIBRARY_PATH is set only when Executable.getMacJavaPath returns a value; otherwise
		// the inherited environment is left as it is.
		Optional libPath = Executable.getMacJavaPath();

		if (libPath.isPresent())
		{
			pb
				.environment()
				.put(
					"DYLD_LIBRARY_PATH",
					(String) libPath.get()
				);
		}
	}

	private static Set parseOptionNames(List optionLines)
	{
		Set opts = new HashSet();
		Iterator it = optionLines.iterator();

		while (it.hasNext())
		{
			String line = (String) it.next();
			Optional opt = matchOptionName(line);
			if (opt.isPresent()) {
				// Names from either pattern get the -- prefix, so /port and --port both store
				// --port; a line with no match adds nothing.
				opts.add("--" + (String)opt.get());
			}
		}
		return opts;
	}

	/**
	 * Null or empty lines give empty; otherwise the first pattern that finds a match wins, and
	 * only its first match in the line is taken.
	 */
	public static Optional matchOptionName(String shellOutputLine)
	{
		if (Strings.isNullOrEmpty(shellOutputLine)) {
			return Optional.empty();
		}
		return 
			OPTION_PATTERNS.stream()
				.map(p -> p.matcher(shellOutputLine))
				.filter(Matcher::find)
				.map(m -> m.group("option"))
				.findFirst();
	}
}

package app.mongo.tools;

import java.util.ArrayList;
import java.util.List;

import app.utils.Option;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.settings.Executable;
import t3.utils.settings.ExecutableNotFoundException;

public class MongoShell extends CommandLineTool
{
	public static MongoShell createDefault()
			throws ShellException, ExecutableNotFoundException
	{
		Executable installation =
				Executable.getMongo();

		return create(
			installation.getPath(),
			installation.getVersionString()
		);
	}

	public static MongoShell fromPath(String path)
			throws ShellException
	{
		return create(path, null);
	}

	public static MongoShell create(String sh, String versionString)
			throws ShellException
	{
		return new MongoShell(sh, versionString);
	}

	protected MongoShell(String path, String versionString)
			throws ShellException
	{
		super(path, versionString);
	}

	@Override
	protected List formatArguments(List opts)
	{
		return ShellArguments.flatten(opts);
	}

	@Override
	protected List baseArguments(MongoConnectionInfo conn)
	{
		List opts =
			new ArrayList(
				ShellArguments.buildSslArgs(this, conn, false)
			);
		opts.add(new Option("--norc"));
		opts.add(new Option("--nodb"));
		return opts;
	}
}

/*
 * Adds host and port options, routed through SSH tunnels when the connection uses them, before the
 * caller's options. It then starts the process and ties the closing of the tunnels to the
 * process's termination.
 */
package app.mongo.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.math3.util.Pair;

import app.utils.connman.MongoConnectionInfo;

public abstract class TunnelAwareTool extends CommandLineTool
{
	protected TunnelAwareTool(String executablePath, String versionString)
			throws ShellException
	{
		super(executablePath, versionString);
	}

	@Override
	public ToolProcess startProcess(
			MongoConnectionInfo connInfo,
			List args)
			throws ShellException
	{
		List tunnelFlags =
				new ArrayList(args.size() + 2);
		Pair hostArgs =
				ShellArguments.buildHostArgs(
						this,
						connInfo,
						false
				);

		tunnelFlags.addAll(
				(Collection) hostArgs.getSecond()
		);
		tunnelFlags.addAll(args);
		// Set only after the termination listener is registered; if anything before that throws,
		// the finally block closes the tunnels at once.
		boolean exited = false;
		try
		{
			ToolProcess process =
					super.startProcess(
							connInfo,
							tunnelFlags
					);

			x_registerCleanup:
			process.addTerminationListener(
					(Runnable)hostArgs.getFirst()
			);
			exited = true;
			return process;
		}
		finally
		{
			// Close any opened tunnels if the process could not be started
			if (!exited)
			{
				((Runnable)hostArgs.getFirst()).run();
			}
		}
	}
}

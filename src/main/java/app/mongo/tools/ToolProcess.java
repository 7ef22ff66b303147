/*
 * Runs one external tool process started from a ProcessBuilder. A named background thread waits
 * for the process to exit and then runs the registered termination listeners. The stream, destroy
 * and kill methods pass straight through to the underlying Process.
 */
package app.mongo.tools;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import app.utils.NamedThread;

public class ToolProcess {

	private final CommandLineTool toolInstall;

	protected final List terminationListeners = new ArrayList();

	protected final List command;
	protected final Process process;

	private final NamedThread terminationThread;

	/**
	 * The process is started before the command copy and the waiting thread exist, so a start
	 * failure throws a ShellException naming the executable and no thread is created.
	 */
	ToolProcess(CommandLineTool toolInstall, ProcessBuilder pb) throws ShellException {
		this.toolInstall = toolInstall;
		try {
			process = pb.start();
		} catch (IOException ex) {
			throw new ShellException("Error starting " + getExecutablePath() + ": " + ex.getMessage(), ex);
		}

		command = ImmutableList.copyOf(pb.command());
		terminationThread = new NamedThread(this::awaitTermination, getClass().getSimpleName() + "::terminationListener:" + command.get(0));
		terminationThread.start();
		Logger.debug("Started mongo tool:\n{0}\n", String.join("\n\t", pb.command()));
	}

	public void destroy() {
		process.destroy();
	}

	public boolean isAlive() {
		return process.isAlive();
	}

	/**
	 * This locks the same list that awaitTermination locks, so each listener runs exactly once:
	 * either awaitTermination runs it later, or, if the process has already exited, it runs right
	 * away on its own thread.
	 */
	public void addTerminationListener(Runnable runnable) {
		synchronized (terminationListeners) {
			if (process.isAlive()) {
				terminationListeners.add(runnable);
			} else {
				new NamedThread(runnable, "::terminationListener_alreadyDead").start();
			}
		}
	}

	private void awaitTermination() {
		// waitFor is retried after an interrupt, so the listeners only run once the process has
		// really exited.
		while (true) {
			try {
				int ret = process.waitFor();
				Logger.debug("Process {0} with exit code {1}", command, ret);
				break;
			} catch (InterruptedException ex) {
				// ignore
			}
		}
		synchronized (terminationListeners) {
			// Each listener's failure is logged, so one failing listener does not stop the ones
			// after it.
			terminationListeners.forEach((Consumer<Runnable>) (r) -> {
				try {
					r.run();
				} catch (Throwable th) {
					Logger.warn(th);
				}
			});
		}
	}

	public InputStream getInputStream() {
		return process.getInputStream();
	}

	public OutputStream getOutputStream() {
		return process.getOutputStream();
	}

	public InputStream getErrorStream() {
		return process.getErrorStream();
	}

	public List getCommand() {
		return command;
	}

	public void forceKill() {
		process.destroyForcibly();
	}

	public Path getExecutablePath() {
		return toolInstall.getBasePath();
	}

}

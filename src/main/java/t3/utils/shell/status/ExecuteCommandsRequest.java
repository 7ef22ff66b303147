/*
 * Request to run shell commands, tagged with a random id. The package-private constructor chains
 * through the private ones, so sendCommands and captureEnvironment are always true. Flags starts
 * as an empty EnumSet, the only part that can change after construction.
 */
package t3.utils.shell.status;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

final class ExecuteCommandsRequest {

	/**
	 * A new random id per instance, so requests with equal commands still differ.
	 */
	public final String id = UUID.randomUUID().toString();
	public final String commands;
	public final boolean sendCommands;
	public final boolean captureEnvironment;
	public final Set flags = EnumSet.noneOf(CommandFlag.class);

	ExecuteCommandsRequest(String commands) {
		this(commands, true);
	}

	private ExecuteCommandsRequest(String commands, boolean captureEnvironment) {
		this(commands, true, captureEnvironment);
	}

	private ExecuteCommandsRequest(String commands, boolean sendCommands, boolean captureEnvironment) {
		this.commands = commands;
		this.sendCommands = sendCommands;
		this.captureEnvironment = captureEnvironment;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ExecuteCommandsRequest{");
		sb.append("id='").append(id).append('\'');
		sb.append(", commands='").append(commands).append('\'');
		sb.append(", captureEnvironment=").append(captureEnvironment);
		sb.append(", flags=").append(flags);
		sb.append('}');
		return sb.toString();
	}

}

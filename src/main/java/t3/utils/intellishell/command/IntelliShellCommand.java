package t3.utils.intellishell.command;

import t3.utils.aj.query.BaseQuery;

/**
 * A command of a script that the program runs itself instead of the shell, a find or an aggregate
 * on a collection; the factory builds its query when it runs.
 */
public class IntelliShellCommand extends ShellCommand {

	private final CommandFactory factory;

	public IntelliShellCommand(CommandFactory factory, String commandText, ExecuteCommand executeCommand, int commandNumber) {
		// Strict mode is taken from the executeCommand that runs it.
		super(commandText, executeCommand.isUseStrict(), executeCommand, commandNumber, false);
		this.factory = factory;
	}

	public BaseQuery getQuery() {
		// Each call goes to the factory; nothing is cached here.
		return factory.create();
	}
}

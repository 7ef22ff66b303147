/*
 * Marks a command built from a recognised find call; it carries the deferred query factory and the
 * source text of the call.
 */
package t3.utils.intellishell.command;

public class FindCommand extends IntelliShellCommand {

    public FindCommand(final CommandFactory queryRunner, final String commandText, final ExecuteCommand executeCommand, final int sequenceNum) {
        super(queryRunner, commandText, executeCommand, sequenceNum);
    }

    @Override
    public String toString() {
        return "IntelliShellFindCommand{} " + super.toString();
    }
}

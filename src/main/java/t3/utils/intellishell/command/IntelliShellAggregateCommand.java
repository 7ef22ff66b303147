/*
 * Tags a command as an aggregation; CommandExecutor's instanceof check runs it directly rather
 * than through the shell while nothing has invalidated the connection.
 */
package t3.utils.intellishell.command;

public class IntelliShellAggregateCommand extends IntelliShellCommand {

    public IntelliShellAggregateCommand(CommandFactory factory, String originalSyntax, ExecuteCommand source, int commandIdx) {
        super(factory, originalSyntax, source, commandIdx);
    }

    @Override public String toString() {
        return "IntelliShellAggregateCommand{} " + super.toString();
    }
}

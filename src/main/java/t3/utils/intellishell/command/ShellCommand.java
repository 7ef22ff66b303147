/*
 * One command cut out of an ExecuteCommand: its raw source text, a formatted copy, its 1-based
 * number, and the total number of commands. The total is set later, through setTotalCommands, once
 * all the commands have been built. The formatted copy falls back to line formatting whenever the
 * formatter throws.
 */
package t3.utils.intellishell.command;

import app.utils.ScriptUtils;
import t3.utils.format.js.JsFormatter;

public class ShellCommand {

    private final String rawSource;
    private final String safeSource;

    private final ExecuteCommand executeCommand;

    private final int commandNumber;
    /**
     * Stays -1 until setTotalCommands is called, so isLastCommand is false until then for any
     * positive command number.
     */
    private int totalCommands = -1;

    /**
     * Set when the source contains a call that the InvalidatingCallChecker flags.
     */
    private final boolean connectionMayBeInvalid;

    public ShellCommand(final String rawSource, final boolean strict, final ExecuteCommand executeCommand, final int commandNumber, final boolean connectionMayBeInvalid) {
        this.rawSource = rawSource;
        this.executeCommand = executeCommand;
        this.commandNumber = commandNumber;
        this.connectionMayBeInvalid = connectionMayBeInvalid;

        String safe;
        try {
            safe = JsFormatter.formatSource(this.rawSource, strict);
        }
        catch (Exception e) {
            safe = ScriptUtils.formatLines(this.rawSource);
        }
        safeSource = safe;
    }

    public String getRawSource() {
        return rawSource;
    }

    public String getSafeSource() {
        return safeSource;
    }

    public ExecuteCommand getExecuteCommand() {
        return executeCommand;
    }

    public int getCommandNumber() {
        return commandNumber;
    }

    public int getTotalCommands() {
        return totalCommands;
    }

    public void setTotalCommands(final int totalCommands) {
        this.totalCommands = totalCommands;
    }

    /**
     * Correct only once the total has been set; the last command built by parseCommands has a
     * number equal to the total.
     */
    public boolean isLastCommand() {
        return commandNumber == totalCommands;
    }

    public boolean isConnectionMayBeInvalid() {
        return connectionMayBeInvalid;
    }

    @Override
    public String toString() {
        return "IntelliShellCommand{" +
                "rawSource='" + rawSource + '\'' +
                ", safeSource='" + safeSource + '\'' +
                ", originatingExecuteCommand=" + executeCommand +
                ", commandNumber=" + commandNumber +
                ", totalNumberOfCommands=" + totalCommands +
                ", isConnectionPotentiallyInvalid=" + connectionMayBeInvalid +
                '}';
    }

    /**
     * Builds a stand-alone command numbered 1 of 1, so isLastCommand is true, with "<null>" as its
     * source and no connection flag.
     */
    public static ShellCommand placeholder(final ExecuteCommand executeCommand) {
        final ShellCommand shellCommand = new ShellCommand("<null>", false, executeCommand, 1, false);
        shellCommand.setTotalCommands(1);
        return shellCommand;
    }
}

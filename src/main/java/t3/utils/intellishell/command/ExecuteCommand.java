/*
 * Holds one submitted script: its trimmed raw text, a formatted copy of it, the strict flag, a
 * flag for passing the script straight to the shell, and a random UUID. The formatted copy comes
 * from JsFormatter, or from ScriptUtils.formatLines when formatting throws. getStatements parses
 * the raw text again on every call through CommandParser.collectStatements.
 */
package t3.utils.intellishell.command;

import com.google.common.base.Strings;

import java.util.List;
import java.util.UUID;

import app.utils.ScriptUtils;
import t3.utils.format.js.JsFormatter;

public class ExecuteCommand {

    private final UUID uuid = UUID.randomUUID();

    private final boolean useStrict;
    private final String rawCommandsText;
    private final String safeCommandsText;
    private final boolean passDirectlyToShell;

    public ExecuteCommand(final String rawCommandsText, final boolean useStrict, final boolean passDirectlyToShell) {
        this.useStrict = useStrict;
        // Null becomes empty and surrounding whitespace is removed. CommandParser cuts command
        // texts out of this exact string by token offsets, so the same string is the one that gets
        // parsed.
        this.rawCommandsText = Strings.nullToEmpty(rawCommandsText).trim();
        String safe;
        try {
            safe = JsFormatter.formatSource(this.rawCommandsText, useStrict);
        }
        catch (Exception e) {
            // Any exception from the formatter falls back to line formatting, so construction
            // never fails on script text that cannot be parsed.
            safe = ScriptUtils.formatLines(this.rawCommandsText);
        }
        safeCommandsText = safe;
        this.passDirectlyToShell = passDirectlyToShell;
    }

    public UUID getId() {
        return uuid;
    }

    public boolean isUseStrict() {
        return useStrict;
    }

    public String getRawCommandsText() {
        return rawCommandsText;
    }

    public String getSafeCommandsText() {
        return safeCommandsText;
    }

    /**
     * The top-level statements of the text, each with whether strict mode holds for it.
     */
    public List getStatements() {
        return CommandParser.collectStatements(rawCommandsText, useStrict);
    }

    public boolean isPassDirectlyToShell() {
        return passDirectlyToShell;
    }

    @Override
    public String toString() {
        return "IntelliShellExecuteCommand{" +
                "id=" + uuid +
                ", useStrict=" + useStrict +
                ", rawCommandsText='" + rawCommandsText + '\'' +
                ", safeCommandsText='" + safeCommandsText + '\'' +
                ", passDirectlyToShell=" + passDirectlyToShell +
                '}';
    }
}

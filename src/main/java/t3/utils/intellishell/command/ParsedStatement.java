/*
 * Pairs one top-level parse-tree statement with the strict flag that StatementCollector had
 * recorded when the walk reached it.
 */
package t3.utils.intellishell.command;

import t3.utils.parser.SourceElementContext;

public class ParsedStatement {

    private boolean strict;
    private SourceElementContext statement;

    public ParsedStatement(boolean strict, SourceElementContext statement) {
        this.strict = strict;
        this.statement = statement;
    }

    public boolean isStrict() {
        return strict;
    }

    public SourceElementContext getStatement() {
        return statement;
    }
}

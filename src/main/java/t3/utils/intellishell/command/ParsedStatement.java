package t3.utils.intellishell.command;

import t3.utils.parser.StatementContext4;

/**
 * A top-level statement with the strict flag in effect when the collector entered it.
 */
public class ParsedStatement {

    private boolean strict;
    private StatementContext4 statement;

    public ParsedStatement(boolean strict, StatementContext4 statement) {
        this.strict = strict;
        this.statement = statement;
    }

    public boolean isStrict() {
        return strict;
    }

    public StatementContext4 getStatement() {
        return statement;
    }
}

/*
 * Serves as an abstract base that reacts to each expression statement during a listener walk.
 * Entering one bumps the depth, clears the match flag, prints the statement, and walks its subtree
 * again with a fresh TraversalListener bound to this scanner. Exiting lowers the depth.
 * matchesAncestors checks a member-dot node's ancestors against knownNames.
 */
package t3.utils.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

import t3.utils.shell.status.MongoShell;

public abstract class ExpressionScanner extends ExpressionEvaluator {

    /**
     * Starts at -1 so the first entered statement sets it to 0.
     */
    int depth = -1;
    final String label;
    boolean hasMatch;
    final Set knownNames;
    final List results = new ArrayList();

    public ExpressionScanner(final String label, final Set names, final String sourceText, final ParseResult parseResult, final MongoShell shell) {
        super(sourceText, parseResult, shell);
        this.label = label;
        this.knownNames = names;
    }

    @Override
    public void enterStatement(final ExpressionStatementContext ctx) {
        depth++;
        hasMatch = false;
        System.out.println("expStmt: " + ctx.getText() + ", " + ctx.getClass());
        TraversalListener listener = new TraversalListener(this);
        ParseTreeWalker.DEFAULT.walk(listener, ctx);
    }

    /**
     * Climbs from the parent upward and returns false at the first ancestor that is neither an
     * arguments expression nor a member-dot with a known name. Reaching an ExprListContext or the
     * root returns true. For example, with names {"find"}, ancestors member-dot find, arguments
     * expression, ExprList give true.
     */
    public boolean matchesAncestors(final MemberDotExpressionContext ctx) {
        boolean isRecordType = true;
        ParseTree parent = ctx.getParent();
        while (parent != null) {
            // the enclosing expression list ends the check
            if (parent instanceof ExprListContext) break;
            if (parent instanceof MemberDotExpressionContext) {
                final String declaredType = ((MemberDotExpressionContext) parent).getIdentifierName().getText();
                if (!knownNames.contains(declaredType)) {
                    isRecordType = false;
                    break;
                }
            } else if (parent instanceof ArgumentsExpressionContext) {
                // a call does not end the check
            } else {
                isRecordType = false;
                break;
            }
            parent = parent.getParent();
        }
        return isRecordType;
    }

    @Override
    public void exitStatement(final ExpressionStatementContext ctx) {
        depth--;
        System.out.println();
    }

    public List getResults() {
        return this.results;
    }

}

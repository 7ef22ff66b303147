package t3.utils.intellishell.command;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

import t3.utils.parser.ArgumentsExpressionContext;
import t3.utils.parser.IdentifierExpressionContext;
import t3.utils.parser.RuleListenerAdapter;
import t3.utils.parser.MemberDotExpressionContext;

/**
 * Detect call contexts which may affect the response for the following commands.
 */
public class InvalidatingCallChecker extends RuleListenerAdapter {
    /**
     * These are calls whose side effects may change responses to later commands in the same
     * session.
     */
    private static final Set INVALIDATING_FREE_CALLS = ImmutableSet.of("connect","Mongo");
    private static final Set INVALIDATING_DB_METHODS = ImmutableSet.of("auth", "changeUserPassword", "eval", "logout", "runCommand", "updateUser");

    private boolean found;

    /**
     * Detect call contexts at or beneath the given part of the parse tree and verify whether at least one of them
     * might potentially affect future query responses.
     * @param tree the tree part to verify
     * @return true if, as a potential side-effect, a future query response might be affected
     */
    public boolean containsInvalidatingCall(ParseTree tree) {
        // The flag is reset on every walk, so one instance can be reused.
        found = false;
        ParseTreeWalker.DEFAULT.walk(this, tree);
        return found;
    }

    @Override public void exitNode(ArgumentsExpressionContext ctx) {
        // Only bare-name operands are matched, so qualified calls are ignored here.
        if (ctx.getOperand() instanceof IdentifierExpressionContext) {
            IdentifierExpressionContext ctxName = (IdentifierExpressionContext)ctx.getOperand();
            if (INVALIDATING_FREE_CALLS.contains(ctxName.getText())) {
                Logger.debug("'" + ctx.getOperand().getText() + "' is an invalidating free call.");
                found = true;
            }
        }
    }

    @Override public void enterNode(MemberDotExpressionContext ctx) {
        if (ctx.getIdentifierName() != null) {
            String methodName = ctx.getIdentifierName().getText();
            // setReadPref is flagged whatever its receiver is.
            if ("setReadPref".equals(methodName)) {
                // Cursor.setReadPref()
                Logger.debug("'" + ctx.getText() + "' is a potentially invalidating call to setReadPref.");
                found = true;
            }
            else if (ctx.getOperand() instanceof IdentifierExpressionContext) {
                String varName = ((IdentifierExpressionContext)ctx.getOperand()).getText();
                if ("sh".equals(varName) && "_adminCommand".equals(methodName)) {
                    Logger.debug("'" + ctx.getText() + "' is a potentially invalidating call to sh._adminCommand.");
                    found = true;
                }
                else if ("db".equals(varName) && INVALIDATING_DB_METHODS.contains(methodName)) {
                    Logger.debug("'" + ctx.getText() + "' is a potentially invalidating db method call.");
                    found = true;
                }
            }
        }
    }
}

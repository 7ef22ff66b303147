package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 12; each getter returns the first child token of one type, or
 * null when the parse produced no such token.
 */
public class VarModifierContext extends ParserRuleContext {
    /**
     * Token type numbers must match the generated lexer's vocabulary; regenerating the grammar can
     * renumber them, and these getters would then pick up the wrong tokens or none.
     */
    public TerminalNode getVarToken() { return this.getToken(67, 0); }
    public TerminalNode getLetToken() { return this.getToken(94, 0); }
    /**
     * The three getters are independent lookups. Nothing here ensures exactly one is non-null, so
     * test each.
     */
    public TerminalNode getConstToken() { return this.getToken(90, 0); }
    public VarModifierContext(ParserRuleContext parent, int invokingState) {
        // Only parent and invokingState are recorded. This constructor does not add the node to
        // the parent's children.
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() { return 12; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        // Listeners that are not a NodeListener get no rule-specific callback here, so a plain
        // ParseTreeListener sees this node only through its every-rule hooks.
        if (listener instanceof NodeListener) ((NodeListener) listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).exitNode(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        // A visitor that is not a NodeVisitor falls back to visiting the children, so it never
        // sees this node itself.
        if (visitor instanceof NodeVisitor) return ((NodeVisitor) visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}

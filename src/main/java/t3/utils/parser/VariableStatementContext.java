package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Node for rule index 5; the terminal list, statement list and modifier are looked up by child
 * type, and each may be null when the grammar alternative omits it.
 */
public class VariableStatementContext extends ParserRuleContext {
    /**
     * Modifier, list and Eos are looked up by type, not by position, so their order among the
     * children does not change what these getters return.
     */
    public VarModifierContext getVarModifier() { return this.getRuleContext(VarModifierContext.class, 0); }
    public VariableDeclarationListContext getVariableDeclarationList() { return this.getRuleContext(VariableDeclarationListContext.class, 0); }
    /**
     * Takes the first EosContext child; if the rule ever holds more than one, the rest are
     * reachable only through the other getRuleContext overloads.
     */
    public EosContext getEos() { return this.getRuleContext(EosContext.class, 0); }
    public VariableStatementContext(ParserRuleContext parent, int invokingState) {
        // Only parent and invokingState are recorded. This constructor does not add the node to
        // the parent's children.
        super(parent, invokingState);
    }

    /**
     * Trees.toStringTree and getRuleInvocationStack map this index to a rule name, so it must
     * match the parser.
     */
    @Override
    public int getRuleIndex() { return 5; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        // The dispatch goes through the overloaded enterNode, so overload resolution on the static
        // type VariableStatementContext picks the listener method.
        if (listener instanceof NodeListener) ((NodeListener) listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).exitNode(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        // Visitors that are not NodeVisitor walk the children without a hook for this node.
        if (visitor instanceof NodeVisitor) return ((NodeVisitor) visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}

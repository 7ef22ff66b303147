/*
 * Parse-tree node grouping the declarations of one list, with typed access to its
 * VariableDeclarationContext children. It routes listener and visitor calls to the NodeListener
 * and NodeVisitor overloads for this type.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class VariableDeclarationListContext extends ParserRuleContext {
    public List<VariableDeclarationContext> getVariableDeclarations() { return this.getRuleContexts(VariableDeclarationContext.class); }
    /**
     * Counts only VariableDeclarationContext children, so i = 1 is the second declaration even if
     * tokens sit between them; an index past the end gives null.
     */
    public VariableDeclarationContext getVariableDeclaration(int i) { return this.getRuleContext(VariableDeclarationContext.class, i); }
    public VariableDeclarationListContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() { return 6; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).exitNode(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) return ((NodeVisitor) visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}

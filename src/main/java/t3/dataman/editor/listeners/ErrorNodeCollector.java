/*
 * ANTLR parse-tree listener that turns each error node met during a walk into a readable message
 * and adds it to a list the caller supplies. The tab reference is kept but not read here.
 */
package t3.dataman.editor.listeners;

import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;

import t3.utils.parser.RuleListenerAdapter;

class ErrorNodeCollector extends RuleListenerAdapter {
    final List errors;
    final ShellEditorTab editor;
    ErrorNodeCollector(ShellEditorTab outerInstance, List errors) {
        this.editor = outerInstance;
        this.errors = errors;
    }

    @Override
    public void visitErrorNode(ErrorNode node) {
        // The position comes from the node's token; ANTLR numbers lines from 1 and columns from 0.
        int line = node.getSymbol().getLine();
        int charPositionInLine = node.getSymbol().getCharPositionInLine();
        String text = node.getText();
        errors.add("Error at line " + line + ", position " + charPositionInLine + ": " + text);
    }
}

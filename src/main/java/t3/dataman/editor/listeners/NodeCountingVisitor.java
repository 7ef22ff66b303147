/*
 * Parse-tree listener that counts entered rule nodes and error nodes during a walk, writing the
 * totals into arrays the caller supplies.
 */
package t3.dataman.editor.listeners;

import org.antlr.v4.runtime.tree.ErrorNode;

import t3.utils.parser.RuleListenerAdapter;
import t3.utils.parser.SourceElementContext;

class NodeCountingVisitor extends RuleListenerAdapter {
    /**
     * Single-element arrays let the caller read both counts after the walk. Each hook only
     * increments index 0 and never resets it.
     */
    final int[] nodeCount;
    final int[] errorCount;
    final ShellEditorTab editor;
    NodeCountingVisitor(ShellEditorTab outerInstance, int[] nodeCount, int[] errorCount) {
        this.editor = outerInstance;
        this.nodeCount = nodeCount;
        this.errorCount = errorCount;
    }

    @Override
    public void enterNode(SourceElementContext node) {
        nodeCount[0]++;
    }
    @Override
    public void visitErrorNode(ErrorNode node) {
        errorCount[0]++;
    }
}

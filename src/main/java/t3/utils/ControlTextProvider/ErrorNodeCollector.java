/*
 * Walks the error nodes of a parse tree and collects their source line numbers, as strings, into a
 * set shared with the caller.
 */
package t3.utils.ControlTextProvider;

import java.util.Set;

import org.antlr.v4.runtime.tree.ErrorNode;

import t3.utils.parser.RuleListenerAdapter;

class ErrorNodeCollector extends RuleListenerAdapter {
	final Set<String> errorLines;
	final MongoFunctionStore owner;

	ErrorNodeCollector(MongoFunctionStore owner, Set errorLines) {
		this.owner = owner;
		this.errorLines = errorLines;
	}

	@Override
	public void visitErrorNode(ErrorNode node) {
		// The cap is checked before each add, so at most MAX_ERRORS distinct lines are kept. A
		// second error on a line already stored adds nothing.
		if (errorLines.size() < MongoFunctionStore.MAX_ERRORS) {
			errorLines.add(node.getSymbol().getLine() + "");
		}
	}
}

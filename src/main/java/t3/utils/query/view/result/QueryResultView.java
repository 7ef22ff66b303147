/*
 * Lays out the query result diagram in the root container: a header reading Failure or Result, a
 * panel, the result table to their right and, when the document count is not negative, a count
 * label at the top just left of the table.
 */
package t3.utils.query.view.result;

import t3.utils.queryplan.ExplainResult;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Container;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.Size;
import t3.utils.explain.node.View;
import t3.utils.plan.diagram.element.CountLabel;
import t3.utils.plan.diagram.element.Header;
import t3.utils.plan.diagram.element.Panel;
import t3.utils.plan.diagram.element.ResultTable;

public class QueryResultView extends View implements ViewFactory{


	@Override
	public void populate(Container root) {
		ExplainResult model = getContext().getExplanation();
		QueryResult result = model.getStage();
		long count = result.getDocumentCount();

		Header header = createHeader(model.isFailed() ? "Failure" : "Result");
		root.addChild(header);

		// Both sizes follow the header width: with width 10 the path is 16 by 1 then 8 by 1, and a
		// panel of width 20 would put the table at left 27.
		Panel panel = createPanel(new Size(header.getWidth() + 6, 1), new Size(header.getWidth() - 2, 1));
		panel.setInfo(new TextCell("Query result", "The produced documents are returned as a result of the query"));
		root.addChild(panel);

		int tableLeft = header.getWidth() + panel.getWidth() - 3;
		ResultTable table = createResultTable(result);
		table.setLeft(tableLeft);
		root.addChild(table);

		if (count >= 0) {
			CountLabel node = createCount(count);
			node.setInfo(new TextCell("Document count", String.format("%d document(s)", count)));
			node.setLeft(tableLeft - node.getWidth());
			node.setTop(0);
			root.addChild(node);
		}
	}

	@Override
	public Component getParentNode() {
		return null;
	}

	/**
	 * Because this ignores children, the ViewFactory create methods add nothing here, so populate
	 * adds each element to root itself.
	 */
	@Override
	public void addChild(Component ch) {
		//Do nothing
	}
}

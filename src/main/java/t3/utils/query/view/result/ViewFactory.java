package t3.utils.query.view.result;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Context;
import t3.utils.explain.node.Size;
import t3.utils.plan.diagram.element.StageBox;
import t3.utils.plan.diagram.element.CountLabel;
import t3.utils.plan.diagram.element.Header;
import t3.utils.plan.diagram.element.Panel;
import t3.utils.plan.diagram.element.SourceBox;
import t3.utils.plan.diagram.element.ResultTable;
import t3.utils.plan.diagram.element.IconLabel;
import t3.utils.plan.diagram.element.TextLabel;
import t3.utils.plan.diagram.element.TimeLabel;

/**
 * Each create method builds the element through the context factory, sets it up, and then passes
 * it to addChild, in that order.
 */
public interface ViewFactory {
	Context getContext();

	void addChild(Component ch);

	Component getParentNode();

	default Panel createPanel(Size... child) {
		// Every element is built with the same model, the one from getParentNode.
		Panel result = this.getFactory().createPanel(this.getParentNode());
		result.setPath(child);
		// The element is already configured when addChild sees it.
		this.addChild(result);
		return result;
	}

	default CountLabel createCount(long count) {
		CountLabel result = this.getFactory().createCount(this.getParentNode());
		result.setCount(count);
		this.addChild(result);
		return result;
	}

	default TimeLabel createTime(long time) {
		TimeLabel result = this.getFactory().createTime(this.getParentNode());
		result.setTime(time);
		this.addChild(result);
		return result;
	}

	default IconLabel createTag(String text) {
		IconLabel result = this.getFactory().createTag(this.getParentNode());
		result.setLabel(text);
		this.addChild(result);
		return result;
	}


	default SourceBox createProgress(QueryDimension dim, int width, int height) {
		SourceBox result = this.getFactory().createProgress(this.getParentNode());
		result.setSource(dim);
		result.placeIcon(width, height);
		this.addChild(result);
		return result;
	}

	default TextLabel createText(String text) {
		TextLabel result = this.getFactory().createText(this.getParentNode());
		result.setText(text);
		this.addChild(result);
		return result;
	}

	default ResultTable createResultTable(QueryResult result) {
		ResultTable table = this.getFactory().createResultTable(this.getParentNode());
		table.layoutStages(result);
		this.addChild(table);
		return table;
	}


	default Header createHeader(String text) {
		Header result = this.getFactory().createHeader(this.getParentNode());
		result.setText(text);
		this.addChild(result);
		return result;
	}

	default StageBox createChart(ChartData data) {
		StageBox result = this.getFactory().createChart(this.getParentNode());
		result.setDocument(data);
		this.addChild(result);
		return result;
	}

	/**
	 * Gets the factory of the context, used to create views
	 *
	 * @return returns the default factory
	 */
	default DefaultViewFactory getFactory() {
		// Fails with a cast error unless the context's element factory is a DefaultViewFactory.
		return (DefaultViewFactory) this.getContext().getFactory();
	}
}

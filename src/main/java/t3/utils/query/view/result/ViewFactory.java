package t3.utils.query.view.result;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Context;
import t3.utils.explain.node.Size;
import t3.utils.plan.diagram.element.Chart2;
import t3.utils.plan.diagram.element.CountLabel;
import t3.utils.plan.diagram.element.Header;
import t3.utils.plan.diagram.element.Panel;
import t3.utils.plan.diagram.element.ProgressBar2;
import t3.utils.plan.diagram.element.ResultTable;
import t3.utils.plan.diagram.element.Tag2;
import t3.utils.plan.diagram.element.TextLabel;
import t3.utils.plan.diagram.element.TimeLabel;

/**
 * Each create method builds the element through the context factory, sets it up, and then passes
 * it to addComponent, in that order.
 */
public interface ViewFactory {
	Context getContext();

	void addComponent(Component ch);

	Component getModel();

	default Panel createPanel(Size... child) {
		// Every element is built with the same model, the one from getModel.
		Panel result = this.getFactory().createPanel(this.getModel());
		result.setSizes(child);
		// The element is already configured when addComponent sees it.
		this.addComponent(result);
		return result;
	}

	default CountLabel createCount(long count) {
		CountLabel result = this.getFactory().createCount(this.getModel());
		result.setCount(count);
		this.addComponent(result);
		return result;
	}

	default TimeLabel createTime(long time) {
		TimeLabel result = this.getFactory().createTime(this.getModel());
		result.setTime(time);
		this.addComponent(result);
		return result;
	}

	default Tag2 createTag(String text) {
		Tag2 result = this.getFactory().createTag(this.getModel());
		result.setText(text);
		this.addComponent(result);
		return result;
	}


	default ProgressBar2 createProgress(QueryDimension dim, int width, int height) {
		ProgressBar2 result = this.getFactory().createProgress(this.getModel());
		result.setDimension(dim);
		result.setSize(width, height);
		this.addComponent(result);
		return result;
	}

	default TextLabel createText(String text) {
		TextLabel result = this.getFactory().createText(this.getModel());
		result.setText(text);
		this.addComponent(result);
		return result;
	}

	default ResultTable createResultTable(QueryResult result) {
		ResultTable table = this.getFactory().createResultTable(this.getModel());
		table.setResult(result);
		this.addComponent(table);
		return table;
	}


	default Header createHeader(String text) {
		Header result = this.getFactory().createHeader(this.getModel());
		result.setText(text);
		this.addComponent(result);
		return result;
	}

	default Chart2 createChart(ChartData data) {
		Chart2 result = this.getFactory().createChart(this.getModel());
		result.setData(data);
		this.addComponent(result);
		return result;
	}

	/**
	 * Gets the factory of the context, used to create views
	 *
	 * @return returns the default factory
	 */
	default DefaultViewFactory getFactory() {
		// Fails with a cast error unless the context's element factory is a DefaultViewFactory.
		return (DefaultViewFactory) this.getContext().getElementFactory();
	}
}

package t3.utils.query.view.result;


import org.eclipse.swt.widgets.Composite;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Container;
import t3.utils.explain.node.Context;
import t3.utils.explain.node.ElementFactory;
import t3.utils.explain.node.Renderer;
import t3.utils.explain.node.CanvasView;
import t3.utils.explain.node.View;
import t3.utils.explain.node.model.BaseNode;
import t3.utils.explain.node.model.JsonNode;
import t3.utils.explain.node.model.CountNode;
import t3.utils.explain.node.model.ExplainNode;
import t3.utils.explain.node.model.GroupNode;
import t3.utils.explain.node.model.SourceNode;
import t3.utils.explain.node.model.SpacerNode;
import t3.utils.explain.node.model.TextNode;
import t3.utils.explain.node.model.TimeNode;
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
 * Every element created here goes through register before it is returned; the as methods only
 * delegate to the matching create method.
 */
public class DefaultViewFactory extends ElementFactory {

	/**
	 * The main constructor
	 *
	 * @param context Context object
	 */
	public DefaultViewFactory(Context context) {
		super(context);
	}

	/**
	 * Creates an empty Frame
	 *
	 * @param shell Composite object
	 * @return Returns a new frame
	 */
	public PlanDiagramPanel createFrame(Composite shell) {
		// The cast expects register to hand back the same kind of object it was given.
		return (PlanDiagramPanel) this.register(new PlanDiagramPanel(shell));
	}

	/**
	 * Create an empty CharCanvas
	 *
	 * @return the char canvas
	 */
	public CharCanvas createCanvas() {
		// Each call makes a new canvas with no rows and width 0.
		return (CharCanvas) this.register(new CharCanvas());
	}

	/**
	 * Creates a empty Stack
	 *
	 * @return the stack2
	 */
	public StackContainer createStack() {
		return (StackContainer) this.register(new StackContainer());
	}

	/**
	 * Creates an empty QueryResultView
	 *
	 * @return the query result View
	 */
	public QueryResultView createQueryView() {
		return (QueryResultView) this.register(new QueryResultView());
	}

	/**
	 * Creates an empty Panel
	 *
	 * @param model component nodes
	 * @return the Panel
	 */
	public Panel createPanel(Component model) {
		return (Panel) this.register(new Panel(model));
	}

	/**
	 * Creates an empty Count Label
	 *
	 * @param model component nodes
	 * @return the Count label
	 */
	public CountLabel createCount(Component model) {
		return (CountLabel) this.register(new CountLabel(model));
	}

	/**
	 * Create an empty Time Label
	 *
	 * @param model component nodes
	 * @return the Time Label
	 */
	public TimeLabel createTime(Component model) {
		return (TimeLabel) this.register(new TimeLabel(model));
	}

	/**
	 * Creates an empty Tag
	 *
	 * @param model component nodes
	 * @return the Tag
	 */
	public IconLabel createTag(Component model) {
		return (IconLabel) this.register(new IconLabel(model));
	}

	/**
	 * Create a new empty ProgressBar
	 *
	 * @param model component nodes
	 * @return the Progress bar
	 */
	public SourceBox createProgress(Component model) {
		return (SourceBox) this.register(new SourceBox(model));
	}

	/**
	 * Create a new empty Text
	 *
	 * @param model component nodes
	 * @return the Text label
	 */
	public TextLabel createText(Component model) {
		return (TextLabel) this.register(new TextLabel(model));
	}

	/**
	 * Create an empty ResultTable
	 *
	 * @param model component nodes
	 * @return the ResultTable
	 */
	public ResultTable createResultTable(Component model) {
		return (ResultTable) this.register(new ResultTable(model));
	}

	/**
	 * Creates a new empty Header
	 *
	 * @param model component nodes
	 * @return the Header
	 */
	public Header createHeader(Component model) {
		return (Header) this.register(new Header(model));
	}

	/**
	 * Creates a new empty Chart
	 *
	 * @param model component nodes
	 * @return the chart
	 */
	public StageBox createChart(Component model) {
		return (StageBox) this.register(new StageBox(model));
	}

	/**
	 * Gets the new Chart
	 *
	 * @param modelModelNode modelNode object
	 * @return the chart
	 */
	@Override
	public JsonNode createJsonNode(Component modelModelNode) { return this.createChart(modelModelNode);  }

	/**
	 * Creates a header node
	 *
	 * @param modelModelNode model component nodes
	 * @return the header node
	 */
	@Override
	public ExplainNode createExplainNode(Component modelModelNode) { return this.createHeader(modelModelNode);  }

	/**
	 * Creates a result table node
	 *
	 * @param modelModelNode component nodes
	 * @return group node
	 */
	@Override
	public GroupNode createGroupNode(Component modelModelNode) { return this.createResultTable(modelModelNode); }

	/**
	 * Gets the text node
	 *
	 * @param modelModelNode model component nodes
	 * @return the new textlabel
	 */
	@Override
	public TextNode createTextNode(Component modelModelNode) { return this.createText(modelModelNode); }

	/**
	 * Get a new ProgressBar node
	 *
	 * @param modelModelNode model component nodes
	 * @return the new progress bar node
	 */
	@Override
	public SourceNode createSourceNode(Component modelModelNode) { return this.createProgress(modelModelNode);  }

	/**
	 * Creates a new tag node
	 *
	 * @param modelModelNode model component nodes
	 * @return the tag node
	 */
	@Override
	public SpacerNode createSpacerNode(Component modelModelNode) { return this.createTag(modelModelNode);  }

	/**
	 * Gets a new Time node
	 *
	 * @param modelModelNode model Component nodes
	 * @return the time node
	 */
	@Override
	public TimeNode createTimeNode(Component modelModelNode) { return this.createTime(modelModelNode); }

	/**
	 * Gets a new Count node
	 *
	 * @param modelModelNode model Component Nodes
	 * @return the count node
	 */
	@Override
	public CountNode createCountNode(Component modelModelNode) { return this.createCount(modelModelNode); }

	/**
	 * Gets a new Base Node
	 *
	 * @param modelModelNode model component nodes
	 * @return the Base Node
	 */
	@Override
	public BaseNode createBaseNode(Component modelModelNode) { return this.createPanel(modelModelNode); }

	/**
	 * Gets a new Stack
	 *
	 * @return the new stack
	 */
	@Override
	public Container createContainer() { return this.createStack(); }

	/**
	 * Gets a new canvas
	 * @return the new canvas
	 */
	@Override
	public Renderer newRenderer() { return this.createCanvas();}

	/**
	 * Gets a new View
	 * @return the new View
	 */
	@Override
	public View createView() { return this.createQueryView(); }

	/**
	 * Creates the canvas view, a new plan diagram panel
	 * @param parent the parent composite
	 * @return the new canvas view
	 */
	@Override
	public CanvasView createCanvasView(Composite parent) { return this.createFrame(parent); }
}

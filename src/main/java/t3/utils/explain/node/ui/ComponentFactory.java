/*
 * Builds every concrete figure, view, renderer and canvas of the explain diagram, passing each new
 * object through the inherited register call and casting what comes back to its concrete type. The
 * overridden creators map each abstract model kind to a figure class: JsonNode to StageFigure,
 * ExplainNode to QueryDurationFigure, GroupNode to PlanLayoutFigure, CountNode to CountFigure,
 * BaseNode to ArrowShape, and so on. RenderContext.getFactory casts the context's factory to this
 * class, so the context must hold an instance of it for the figure helpers to work.
 */
package t3.utils.explain.node.ui;

import org.eclipse.swt.widgets.Composite;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Container;
import t3.utils.explain.node.Context;
import t3.utils.explain.node.ElementFactory;
import t3.utils.explain.node.Renderer;
import t3.utils.explain.node.CanvasView;
import t3.utils.explain.node.View;
import t3.utils.explain.node.model.BaseNode;
import t3.utils.explain.node.model.CountNode;
import t3.utils.explain.node.model.ExplainNode;
import t3.utils.explain.node.model.GroupNode;
import t3.utils.explain.node.model.JsonNode;
import t3.utils.explain.node.model.SourceNode;
import t3.utils.explain.node.model.SpacerNode;
import t3.utils.explain.node.model.TextNode;
import t3.utils.explain.node.model.TimeNode;
import t3.utils.explain.figure.ArrowShape;
import t3.utils.explain.figure.CountFigure;
import t3.utils.explain.figure.ImageFigure;
import t3.utils.explain.figure.PlanLayoutFigure;
import t3.utils.explain.figure.QueryDurationFigure;
import t3.utils.explain.figure.SourceFigure;
import t3.utils.explain.figure.StageFigure;
import t3.utils.explain.figure.TextFigure;
import t3.utils.explain.figure.TimeFigure;

public class ComponentFactory extends ElementFactory {

	public ComponentFactory(Context context) {
		super(context);
	}

	public ExplainCanvas createCanvas(Composite parent) {
		// The cast throws ClassCastException if register returns anything other than an
		// ExplainCanvas; every create method below depends on the same thing.
		return (ExplainCanvas) register(new ExplainCanvas(parent));
	}

	public ViewRenderer createRenderer() {
		return (ViewRenderer) register(new ViewRenderer());
	}

	public RootContainer createRootView() {
		return (RootContainer) register(new RootContainer());
	}

	public ResultLayoutView createResultLayout() {
		return (ResultLayoutView) register(new ResultLayoutView());
	}

	/**
	 * Figures take their owner at construction; the RenderContext helpers pass their parent node,
	 * which ResultLayoutView reports as null.
	 */
	public ArrowShape createArrow(Component owner) {
		return (ArrowShape) register(new ArrowShape(owner));
	}

	public CountFigure createCount(Component owner) {
		return (CountFigure) register(new CountFigure(owner));
	}

	public TimeFigure createTime(Component owner) {
		return (TimeFigure) register(new TimeFigure(owner));
	}

	public ImageFigure createImage(Component owner) {
		return (ImageFigure) register(new ImageFigure(owner));
	}

	public SourceFigure createSource(Component owner) {
		return (SourceFigure) register(new SourceFigure(owner));
	}

	public TextFigure createText(Component owner) {
		return (TextFigure) register(new TextFigure(owner));
	}

	public PlanLayoutFigure createPlanLayout(Component owner) {
		return (PlanLayoutFigure) register(new PlanLayoutFigure(owner));
	}

	public QueryDurationFigure createDuration(Component owner) {
		return (QueryDurationFigure) register(new QueryDurationFigure(owner));
	}

	public StageFigure createStage(Component owner) {
		return (StageFigure) register(new StageFigure(owner));
	}

	/**
	 * These overrides compile only because each returned figure class is a subtype of the model
	 * kind named in the signature.
	 */
	@Override
	public JsonNode createJsonNode(Component owner) {
		return createStage(owner);
	}

	@Override
	public ExplainNode createExplainNode(Component owner) {
		return createDuration(owner);
	}

	@Override
	public GroupNode createGroupNode(Component owner) {
		return createPlanLayout(owner);
	}

	@Override
	public TextNode createTextNode(Component owner) {
		return createText(owner);
	}

	@Override
	public SourceNode createSourceNode(Component owner) {
		return createSource(owner);
	}

	@Override
	public SpacerNode createSpacerNode(Component owner) {
		// Spacer nodes are created as images.
		return createImage(owner);
	}

	@Override
	public TimeNode createTimeNode(Component owner) {
		return createTime(owner);
	}

	@Override
	public CountNode createCountNode(Component owner) {
		return createCount(owner);
	}

	@Override
	public BaseNode createBaseNode(Component owner) {
		return createArrow(owner);
	}

	/**
	 * The container, view, canvas and renderer overrides give the generic code its root container,
	 * top-level layout, SWT canvas and image renderer.
	 */
	@Override
	public Container createContainer() {
		return createRootView();
	}

	@Override
	public View createView() {
		return createResultLayout();
	}

	@Override
	public CanvasView createCanvasView(Composite parent) {
		return createCanvas(parent);
	}

	@Override
	public Renderer newRenderer() {
		return createRenderer();
	}

}

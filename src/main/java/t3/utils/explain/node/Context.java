package t3.utils.explain.node;

import org.eclipse.swt.widgets.Composite;

import t3.utils.queryplan.ExplainResult;

/**
 * Holds one diagram: its factory, the canvas view it is shown in, the explanation it shows, and the
 * root view and renderer of the last rendering.
 */
public class Context {

	private ElementFactory factory;
	private CanvasView canvasView;
	private ExplainResult explanation;
	private Container rootView;
	private Renderer renderer;

	void setFactory(ElementFactory factory) {
		this.factory = factory;
	}

	public ElementFactory getFactory() {
		return factory;
	}

	/**
	 * Creates the canvas view the diagram is shown in
	 *
	 * @param parent the parent composite
	 * @return the canvas view
	 */
	public CanvasView createCanvasView(Composite parent) {
		// setFactory must have run first; with no factory this throws NullPointerException.
		canvasView = factory.createCanvasView(parent);
		return canvasView;
	}

	public CanvasView getCanvasView() {
		return canvasView;
	}

	public ExplainResult getExplanation() {
		return explanation;
	}

	public Container getRootView() {
		return rootView;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Lays out the diagram of the explanation and draws it.
	 */
	public void render(ExplainResult explanation) {
		this.explanation = explanation;
		Container root = factory.createContainer();
		factory.createView().populate(root);
		// rootView and renderer are replaced only after populate returns, so if it throws they
		// keep the previous diagram while explanation already holds the new one.
		rootView = root;
		renderer = factory.newRenderer();
		root.render(renderer);
	}
}

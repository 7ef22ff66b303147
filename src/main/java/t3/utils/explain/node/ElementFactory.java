package t3.utils.explain.node;

import org.eclipse.swt.widgets.Composite;

import t3.utils.explain.node.model.BaseNode;
import t3.utils.explain.node.model.CountNode;
import t3.utils.explain.node.model.ExplainNode;
import t3.utils.explain.node.model.GroupNode;
import t3.utils.explain.node.model.JsonNode;
import t3.utils.explain.node.model.SourceNode;
import t3.utils.explain.node.model.SpacerNode;
import t3.utils.explain.node.model.TextNode;
import t3.utils.explain.node.model.TimeNode;

/**
 * Creates the parts of a diagram for one kind of output; it becomes the factory of its context,
 * and every part it creates is registered with that context.
 */
public abstract class ElementFactory {

	private final Context context;

	protected ElementFactory(Context context) {
		this.context = context;
		// Registers itself while still in the base constructor, so the context already holds this
		// factory before any subclass constructor body runs.
		context.setFactory(this);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Every created part should pass through here; until then its getContext returns null. Returns
	 * the same node so creation can be chained.
	 */
	protected ObjectNode register(ObjectNode node) {
		node.setContext(context);
		return node;
	}

	public abstract JsonNode createJsonNode(Component owner);

	public abstract ExplainNode createExplainNode(Component owner);

	public abstract GroupNode createGroupNode(Component owner);

	public abstract TextNode createTextNode(Component owner);

	public abstract SourceNode createSourceNode(Component owner);

	public abstract SpacerNode createSpacerNode(Component owner);

	public abstract TimeNode createTimeNode(Component owner);

	public abstract CountNode createCountNode(Component owner);

	public abstract BaseNode createBaseNode(Component owner);

	public abstract Container createContainer();

	public abstract View createView();

	public abstract CanvasView createCanvasView(Composite parent);

	public abstract Renderer newRenderer();
}

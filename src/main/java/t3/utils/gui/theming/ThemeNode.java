/*
 * One link in a chain from a themed object up through its ancestors, holding the object's runtime
 * class, its ThemeTarget and its parent node. TypeMatchFilter walks this chain.
 */
package t3.utils.gui.theming;

public class ThemeNode {
	
	private final ThemeTarget target;
	private final ThemeNode parent;
	private final Class type;
	
	public ThemeNode(Object eventTarget, ThemeTarget target, ThemeNode parent) {
		this.type = eventTarget.getClass();
		this.target = target;
		this.parent = parent;
	}
	
	public ThemeNode getParent() {
		return parent;
	}

	public ThemeTarget getTarget() {
		return target;
	}
	
	public Class getType() {
		return type;
	}
	
}

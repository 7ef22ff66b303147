/*
 * A view entry built either from a full definition or from just a name, in which case a blank
 * definition holding only that name is created. Either way it adds itself to the views folder. Its
 * details read "view on: " followed by the source, or nothing when no source is set.
 */
package t3.utils.navigator;

import java.util.function.Consumer;

import app.utils.connman.ViewDefinition;
import t3.utils.navigator.node.ViewsNode;

public class ViewNode extends GroupChildNode {
	protected final ViewDefinition viewInfo;

	public ViewNode(ViewDefinition viewInfo, ViewsNode parent) {
		super(viewInfo.name, parent);
		this.viewInfo = viewInfo;
		parent.addChild(this);
	}

	public ViewNode(String name, ViewsNode parent) {
		super(name, parent);
		this.viewInfo = new ViewDefinition();
		this.viewInfo.name = name;
		parent.addChild(this);
	}

	public ViewDefinition getViewInfo() {
		return this.viewInfo;
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public void fetchDetails(Consumer consumer, boolean forceRefresh) {
		String text = "view on: ";
		if (viewInfo.viewOn != null)
			text += viewInfo.viewOn;
		consumer.accept(text);
	}

}

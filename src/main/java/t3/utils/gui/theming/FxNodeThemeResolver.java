/*
 * Maps a JavaFX Node to its theme target and returns empty for anything that is not a Node. On
 * first use it creates an FxNodeThemeTarget and stores it in the node's properties, so later calls
 * reuse that instance.
 */
package t3.utils.gui.theming;

import java.util.Optional;

import javafx.scene.Node;

public class FxNodeThemeResolver implements ThemeResolver {
	
	@Override
	public Optional resolve(Object target) {
		if (!(target instanceof Node))
			return Optional.empty();
		Node node = (Node) target;
		Object data = node.getProperties().get(ThemeBindings.themeKey);
		if (!(data instanceof FxNodeThemeTarget)) {
			data = new FxNodeThemeTarget(node);
			node.getProperties().put(ThemeBindings.themeKey, data);
			// The parent listener is added only when the target is created, so each node gets one.
			node.parentProperty().addListener(ThemeBindings.parentListener(node));
		}
		return Optional.of((ThemeTarget)data);
	};
	
}

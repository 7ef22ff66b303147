package t3.utils.gui.theming;

import java.util.UUID;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Labeled;
import javafx.scene.layout.Region;

/**
 * Joins JavaFX nodes to the theme, as ThemeSetup does for SWT widgets.
 */
public class ThemeBindings {

	/**
	 * Random key, so the theme data never clashes with other properties stored on a node.
	 */
	static final String themeKey = UUID.randomUUID().toString();

	/**
	 * Must run before load reads rules that name these types, because unknown names throw.
	 */
	public static void bind(Theme theme) {
		theme.registerType(Node.class, "Node");
		theme.registerType(Region.class, "Region");
		theme.registerType(Labeled.class, "Labeled");
		theme.addResolver(new FxNodeThemeResolver());
	}

	/**
	 * Themes the node again once it has a new parent, since rules may match by ancestor.
	 */
	static ChangeListener<Parent> parentListener(Node node) {
		// Runs on every parent change, including removal, when newParent is null.
		return (observable, oldParent, newParent) -> Theme.current.applyTo(node);
	}
}

package t3.utils.gui.theming;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import t3.utils.ui.SwtUtils;

/**
 * Theme target of a JavaFX node: regions get a background, labeled controls a foreground.
 */
class FxNodeThemeTarget extends PropertyThemeTarget {

	FxNodeThemeTarget(Node node) {
		super(node, createProperties(node));
	}

	/**
	 * A node that is both a Region and a Labeled gets both properties. A node that is neither gets
	 * an empty list.
	 */
	private static List createProperties(Node node) {
		List properties = new ArrayList<>();
		if (node instanceof Region) {
			properties.add(ThemeProperty.create("background", target -> {
				Background background = ((Region) target).getBackground();
				// No background, or one with no fills, reads as null. Only the first fill is read.
				if (background == null || background.getFills().isEmpty()) {
					return null;
				}
				// Setting null removes the background. A color writes back a single fill with no
				// radii or insets.
				return SwtUtils.rgbToInt(SwtUtils.paintToRgb(background.getFills().get(0).getFill()));
			}, (target, value) -> ((Region) target).setBackground(value == null ? null
					: new Background(new BackgroundFill(toFxColor((Integer) value), null, null)))));
		}
		if (node instanceof Labeled) {
			// Setting null resets the text fill to black rather than clearing it.
			properties.add(ThemeProperty.create("foreground",
					target -> SwtUtils.rgbToInt(SwtUtils.paintToRgb(((Labeled) target).getTextFill())),
					(target, value) -> ((Labeled) target).setTextFill(value == null ? Color.BLACK : toFxColor((Integer) value))));
		}
		return properties;
	}

	private static Color toFxColor(Integer rgb) {
		return SwtUtils.toFxColor(SwtUtils.intToRgb(rgb));
	}

	@Override
	public Object getParent() {
		// When the reference no longer holds the node there is no parent, and Theme.nodeOf ends
		// the ancestor chain on null.
		Object target = targetRef.get();
		return target == null ? null : ((Node) target).getParent();
	}
}

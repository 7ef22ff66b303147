package t3.utils.navigator;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Color;

import app.utils.connman.MongoConnection;

/**
 * The base class of everything that is displayed in the navigation tree. A TreeNode is a descendant of a Connection and (concrete)
 * items contain some reference to their ancestors, ultimately the Connection that they belong to.
 */
public abstract class TreeNode {
	/**
	 * A null parent marks a root; the default getConnectionManager would then throw, so roots must
	 * override it or never call it.
	 */
	public abstract TreeNode getParent();

	public MongoConnection getConnectionManager() {
		return getParent().getConnectionManager();
	}

	private Color color = null;

	/** All TreeNode instances can have a different color associated with them, though by default, none is set. */
	public Color getColor() {
		// Colors are inherited: an unset color walks up the parent chain until a set one or the
		// root is found.
		if (color == null && getParent() != null)
			return getParent().getColor();
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public abstract String getName();

	public boolean hasChildren() {
		return false;
	}

	public void fetchDetails(Consumer consumer, boolean forceRefresh) {
	}

	/** Same as {@link #fetchDetails(Consumer, boolean)}. */
	public void getStats(Consumer consumer, boolean forceRefresh) {
		fetchDetails(consumer, forceRefresh);
	}

	@Override
	public String toString() {
		return getName();
	}
}

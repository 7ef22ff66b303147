package t3.utils.explain.node;

import java.util.Objects;

/**
 * A point or an extent in diagram coordinates.
 */
public class Size {

	public final int x;
	public final int y;

	public Size(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		// Equal exactly when both coordinates match; hashCode uses the same two fields, keeping
		// the pair consistent.
		return o instanceof Size && ((Size) o).x == x && ((Size) o).y == y;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y);
	}
}

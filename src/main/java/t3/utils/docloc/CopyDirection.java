/*
 * Two copy ends; getOppositeLocation returns the other one.
 */
package t3.utils.docloc;

public enum CopyDirection {
	SOURCE, TARGET;

	public CopyDirection getOppositeLocation() {
		if (equals(TARGET)) {
			return SOURCE;
		}
		return TARGET;
	}
	
}

/*
 * Supplies a Color through its one method, so a lambda can implement it.
 */
package t3.utils.ui;

import org.eclipse.swt.graphics.Color;

@FunctionalInterface 
public interface ConnectedTab {
	public Color getColor();
}

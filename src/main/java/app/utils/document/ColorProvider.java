/*
 * Supplies an SWT Color on demand, as a single-method functional interface.
 */
package app.utils.document;

import org.eclipse.swt.graphics.Color;

@FunctionalInterface
public interface ColorProvider {
	public Color getColor();
}

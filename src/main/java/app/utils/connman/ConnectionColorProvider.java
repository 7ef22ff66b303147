/*
 * Chooses a tree row's foreground color, given the color that would otherwise be used.
 */
package app.utils.connman;

import org.eclipse.swt.graphics.Color;

public interface ConnectionColorProvider {
    Color getColor(final Object element, final Color defaultColor);
}

/*
 * Returns text to draw on a row's color tile, or null for none.
 */
package app.utils.connman;

public interface OverlayTextProvider {
   String getOverlayText(Object element);
}

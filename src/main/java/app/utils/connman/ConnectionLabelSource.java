/*
 * Gives an optional label per element, overlaid on the name column's image.
 */
package app.utils.connman;

public interface ConnectionLabelSource {
    String getLabel(final Object element);
}

/*
 * Predicate on tree elements; ConnectionTreePanel underlines each row it matches.
 */
package app.utils.connman;

public interface ConnectionFilter {
    boolean matches(final Object element);
}

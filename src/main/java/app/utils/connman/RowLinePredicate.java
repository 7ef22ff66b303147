/*
 * Says whether a thick line should be drawn under a row's element.
 */
package app.utils.connman;

public interface RowLinePredicate {
   boolean shouldDrawLine(Object element);
}

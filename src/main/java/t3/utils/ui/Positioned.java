/*
 * Marker interface with no methods, implemented by ScrollOrigin.
 */
package t3.utils.ui;

public interface Positioned {
}

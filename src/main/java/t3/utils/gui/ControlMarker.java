package t3.utils.gui;

/**
 * Marker interface.
 */
public interface ControlMarker {

}

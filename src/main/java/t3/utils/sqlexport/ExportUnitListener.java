/*
 * Callbacks for messages and errors reported against a specific export unit.
 */
package t3.utils.sqlexport;

public interface ExportUnitListener {
  void onUnitMessage(ExportUnit unit, String message);
  void onUnitError(ExportUnit unit, Throwable ex);
}

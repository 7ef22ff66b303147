/*
 * Shared static map linking drag keys to objects waiting for a drop. Drag sources add entries, and
 * DropDataConsumer or takeDragData removes them.
 */
package app.utils;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class PendingDragData {
  public static String dragKeyPrefix = "qb_";
	
  static Map dragDataMap = new HashedMap();

  /**
   * Removes the entry while returning it, so a key yields its object once and null on any later
   * call.
   */
  public static Object takeDragData(String dragKey) {
    return dragDataMap.remove(dragKey);
  }
}

/*
 * Drag source that never puts the dragged object on the transfer. It stores the supplier's object
 * in PendingDragData under a random key and sends only that key string, which a DropDataConsumer
 * later exchanges for the object.
 */
package app.utils;

import java.util.UUID;
import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class DragDataSource extends DragSourceAdapter {
  protected Supplier dataSupplier;
  protected String dataPrefix = "";

  public DragDataSource(Supplier dataSupplier) {
    this.dataSupplier = dataSupplier;
  }

  public DragDataSource(String dragKeyPrefix, Supplier dataSupplier) {
    this.dataSupplier = dataSupplier;
    dataPrefix = dragKeyPrefix;
  }

  public void dragSetData(DragSourceEvent event) {

    String dragKey = createDataKey();
    if(dragKey != null) event.data = dragKey;
    else event.doit = false;

  }

  /**
   * Returns null when the supplier yields null, and dragSetData then cancels the drag by setting
   * doit to false. With the prefix qb_, the key is qb_ followed by a random UUID.
   */
  public String createDataKey() {
    Object data = dataSupplier.get();
    if(data != null) {
      String dragKey = dataPrefix + UUID.randomUUID().toString();
      PendingDragData.dragDataMap.put(dragKey, data);
      return dragKey;
    }
    return null;
  }
}

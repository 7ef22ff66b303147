/*
 * Receiving side of the drag key exchange: dropped text is treated as a key into PendingDragData,
 * and the stored object is removed and passed to the consumer.
 */
package app.utils;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;

public class DropDataConsumer extends DropTargetAdapter {
    protected Consumer dropConsumer;

    public DropDataConsumer(Consumer dropConsumer) {
        this.dropConsumer = dropConsumer;
    }

  public void drop(DropTargetEvent event) {
    if(TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
      acceptDroppedData(event.data);
    }
  }

  /**
   * Removing the entry means each key can be used only once. Unknown keys and non-string data are
   * ignored, as is a ClassCastException thrown by the consumer.
   */
  public void acceptDroppedData(Object data) {
    if(data instanceof String) {
      String dragKey = (String) data;
      try {
        Object object = PendingDragData.dragDataMap.remove(dragKey);
        if (object != null) {
          dropConsumer.accept(object);
        }
      } catch (ClassCastException cce) {
      }
    }
  }
  
}

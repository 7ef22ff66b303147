/*
 * Map of connections keyed by id that keeps insertion order and allows insertion at a position,
 * with every standard Map call forwarded to a ListOrderedMap.
 */
package t3.utils.connman.storage;

import com.google.common.collect.ForwardingMap;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.map.ListOrderedMap;

import app.utils.connman.ConnectionBase;

@Deprecated
public class OrderedConnectionMap extends ForwardingMap {
   private final ListOrderedMap entries;
   final ConnectionStore owner;

   public OrderedConnectionMap(ConnectionStore owner) {
      this.entries = new ListOrderedMap();
      this.owner = owner;
   }

   @Override
   protected Map delegate() {
      return this.entries;
   }

   public void insertConnection(int index, UUID id, ConnectionBase connection) {
      // Clamps the index into 0..size: -3 becomes 0, and 9 on a map of 4 becomes 4, which appends.
      index = index < 0?0:(index > this.entries.size()?this.entries.size():index);
      this.entries.put(index, id, connection);
   }

   public int indexOfConnection(UUID id) {
      return this.entries.indexOf(id);
   }
}

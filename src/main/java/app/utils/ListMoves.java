/*
 * Reorders a list in place so that a group of items sits directly after or before a reference
 * element. The single-item methods wrap the item in a one-element set and delegate to the group
 * methods. The group methods do nothing when the reference is absent from the list.
 */
package app.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ListMoves {

  public static void moveAfter( List list, Object item, Object reference ) {
    moveAllAfter ( list, Collections.singleton ( item ), reference );
  }
  
  public static void moveBefore( List list, Object item, Object reference ) {
    moveAllBefore ( list, Collections.singleton ( item ), reference );
  }
  
  public static void moveAllAfter( List list, Collection items, Object reference ) {
    // don't change order of items if reference is already in
    synchronized ( list ) {
      if ( items.contains ( reference ) ) {
        return;
      }
      if ( !list.contains ( reference ) ) {
        return;
      }
      // Moved items keep their list order, not the order of items, so [a,b,c,d] with items {c,a}
      // and reference d becomes [b,d,a,c].
      List moved = (List)list.stream ()
      .filter( items::contains )
      .collect( Collectors.toList() );
      list.removeAll ( moved );
      // The reference index is read after removal, because removing earlier items shifts it.
      list.addAll ( list.indexOf ( reference ) + 1, moved );
    }
  }
  
  public static void moveAllBefore( List list, Collection items, Object reference ) {
    // don't change order of items if reference is already in
    synchronized ( list ) {
      if ( items.contains ( reference ) ) {
        return;
      }
      if ( !list.contains ( reference ) ) {
        return;
      }
      List moved = (List)list.stream ()
      .filter( items::contains )
      .collect( Collectors.toList() );
      list.removeAll ( moved );
      // Inserting at the reference's own index puts the group in front of it, so [a,b,c,d] with
      // item d and reference b becomes [a,d,b,c].
      list.addAll ( list.indexOf ( reference ), moved );
    }
  }
}

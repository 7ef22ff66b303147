package t3.utils.export.ui;

import java.util.Collection;
import java.util.Collections;

import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;

/**
 * Adds the databases and collections dragged from the connection tree as export sources. Nodes
 * of other kinds, and drops made before a connection is chosen, are ignored.
 */
class SourceDropListener extends app.utils.DropDataConsumer {

  SourceDropListener(SourceSelectionComposite owner) {
    super(data -> {
      // Entries are built from the connection's info, so none can be made without a connection.
      if (owner.connection == null) {
        return;
      }
      // A single dragged node is handled as a collection of one.
      Collection nodes = data instanceof Collection ? (Collection) data : Collections.singletonList(data);
      for (Object node : nodes) {
        if (node instanceof CollectionNode) {
          CollectionNode collection = (CollectionNode) node;
          owner.entries.add(new SourceEntry(new CollectionNamespace(owner.connection.getConnectionInfo(),
              collection.getDatabaseName(), collection.getName())));
        } else if (node instanceof DatabaseNode) {
          owner.entries.add(new SourceEntry(new DatabaseNamespace(owner.connection.getConnectionInfo(),
              ((DatabaseNode) node).getName())));
        }
      }
      // The viewer is refreshed once after all nodes, even when none of them matched.
      owner.viewer.refresh();
    });
  }
}

package app.utils.export;

/**
 * Fired after a check toggle or a rename, with the edited node.
 */
@FunctionalInterface
public interface NodeChangeListener {
  /**
   * Called when an import node has been changed. 
   */
  void nodeDataChanged(ImportNode node);
}

/*
 * Models one collection beneath a DatabaseNode; constructing it also appends it to that parent's
 * children.
 */
package app.utils.export;

import java.nio.file.Path;

import app.utils.TriState;
import app.utils.export.formatoptions.Namespace;

public class CollectionNode extends ImportNode {
  
  public CollectionNode(String name, DatabaseNode parent, Path source, TriState checked) {
    super(name,checked,parent);
    addSource(source);
    parent.addChild(this);
  }

  @Override
  public String toString() {
    return getParent().getName() + "." + getName();
  }

  public Namespace toNamespaceMapping() {
    // Maps the original database and collection names to the current, possibly renamed ones.
    return new Namespace(getParent().getOriginalName(), getOriginalName(), getParent().getName(), getName());
  }

}

/*
 * Models a top-level database node that owns its CollectionNode children and derives its own
 * tri-state check from theirs.
 */
package app.utils.export;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.utils.TriState;

public class DatabaseNode extends ImportNode {

  private boolean empty = true;
  private final List<ImportNode> children = new ArrayList<>();

  public DatabaseNode(String name, TriState checked,Path source) {
    super(name,checked);
    addSource(source);
  }
  
  @Override
  public List<ImportNode> getChildren() {
    return children;
  }

  protected void addChild(CollectionNode node) {
    this.empty = false;
    children.add(node);
  }

  /**
   * If every child has the same state, that state is copied, e.g. TRUE and TRUE gives TRUE; mixed
   * states such as TRUE and FALSE give MIDDLE; with no children the state stays as it was.
   */
  public void updateCheckFromChildren() {
    List<TriState> distinct = getChildren().stream().map(ImportNode::getChecked).distinct().collect(Collectors.toList());
    if (distinct.size() == 1) {
      this.setChecked(distinct.get(0));
    } else if (distinct.size() > 1) {
      this.setChecked(TriState.MIDDLE);
    }
  }

}

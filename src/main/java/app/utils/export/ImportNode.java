/*
 * Serves as the base tree node for the import dialog: a fixed original name, an editable target
 * name, a tri-state check and a list of source paths, with a null parent marking a root.
 * Subclasses supply children; at this level a node has none.
 */
package app.utils.export;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

import app.utils.TriState;

public class ImportNode {

  private final ImportNode parent;
  private final String originalName;
  private String name;
  private TriState checked;
  private final List<Path> sources = new ArrayList<>();

  protected ImportNode(String originalName, TriState checked, ImportNode parent) {
    this.originalName = originalName;
    this.name = originalName;
    this.checked = checked;
    this.parent = parent;
  }
  
  protected ImportNode(String originalName, TriState checked){
    this(originalName,checked,null);
  }

  public ImportNode getParent() {
    return parent;
  }

  public boolean isRoot() {
    return getParent() == null;
  }

  /**
   * Uses current names, so renames carry into the export item; a root yields a null collection
   * name, while a child pairs its parent's name with its own.
   */
  public NamespaceItem toExportItem() {
    Path path = getSource();
    if (parent == null) {//is database
      return new NamespaceItem(getName(),null,path); //note getName(), top-level
    }

    return new NamespaceItem(parent.getName(), getName(), path);
  }

  public String getOriginalName() {
    return originalName;
  }
  
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
  
  public boolean isUnchanged(){
    return getName().equals(getOriginalName());
  }
  
  public boolean allChildrenUnchanged(){
    return getChildren().stream().allMatch(ImportNode::isUnchanged);
  }
  
  public void setChecked(TriState checked) {
    this.checked = checked;
  }

  public TriState getChecked() {
    return checked;
  }

  /**
   * Null paths are dropped, so getSources never returns null entries.
   */
  public void addSource(Path path){
    if(path == null) {
      return;
    }
    sources.add(path);
  }
  
  public List<Path> getSources(){
    // Returns a copy, so callers cannot change the node's sources through it.
    return new ArrayList<>(sources);
  }

  @Deprecated
  public Path getSource() {
    // With several sources only the first is returned, after logging an error; with none the
    // result is null.
    if(sources.size() > 1){
      Logger.error("Multiple sources found, only the FIRST will be used");
    }
    return sources.stream().findFirst().orElse(null);
  }
  
  public List<ImportNode> getChildren() {
    return Collections.emptyList();
  }

  public boolean hasChildren() {
    return !getChildren().isEmpty();
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public int hashCode() {
    // The hash follows the original name, so a rename does not change it.
    return Objects.hash(getOriginalName(), this.getClass());
  }

  /**
   * Equality ignores the editable name, so renaming keeps a node equal to itself; two collections
   * sharing an original name differ when their parents differ.
   */
  @Override
  public boolean equals(Object obj) {
    if (!getClass().equals(obj.getClass())) {
      return false;
    }

    ImportNode other = (ImportNode) obj;
    return Objects.equals(getOriginalName(), other.getOriginalName()) && Objects.equals(getParent(), other.getParent());
  }

}

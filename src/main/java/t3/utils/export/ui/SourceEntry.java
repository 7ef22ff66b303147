/*
 * One row of the source table: a scope item naming what to export, plus an export destination that
 * stays null until the Target cell is edited.
 */
package t3.utils.export.ui;

import java.util.Objects;

import app.utils.export.ExportDestination;

public class SourceEntry {
  private ScopeLabels item;
  private ExportDestination target;

  public SourceEntry(ScopeLabels item) {
    this.item = item;
  }

  public ScopeLabels getItem() {
    return item;
  }

  public void setItem(ScopeLabels item) {
    this.item = item;
  }

  public ExportDestination getTarget() {
    return target;
  }

  public void setTarget(ExportDestination target) {
    this.target = target;
  }

  /**
   * Equality and the hash code use only the item, so two rows with equal items count as one entry
   * in a set, whatever their targets are.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof SourceEntry) {
      return Objects.equals(item, ((SourceEntry)o).item);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(item);
  }
}

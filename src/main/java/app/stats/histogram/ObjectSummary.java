/*
 * Summarizes an embedded document by keeping one FieldNode per field name, created on first use
 * and ordered by name. Storing writes the common summary plus each child node's summary keyed by
 * its name. Restoring rebuilds the child nodes from those entries.
 */
package app.stats.histogram;

import java.util.Collection;
import java.util.TreeMap;

import app.stats.histogram.model.Classification;
import app.stats.histogram.model.FieldMapSummary;
import app.stats.histogram.model.SummaryBase;
import app.utils.document.FieldType;

public class ObjectSummary extends FieldSummary {

  /**
   * Raw TreeMap from field name to FieldNode; its sorted keys make stored fields come out in name
   * order.
   */
  private TreeMap childrenByName = new TreeMap();

  public ObjectSummary(FieldNode parent) {
    super(parent, FieldType.OBJECT);
  }

  public Collection getChildren() {
    return childrenByName.values();
  }

  public FieldSummary getField(String name, FieldType type) {
    return getOrCreateChild(name).forType(type);
  }

  public FieldNode getOrCreateChild(String name) {
    // A name seen again returns the node made the first time.
    FieldNode fn = (FieldNode) childrenByName.get(name);
    if (fn == null) {
      fn = new FieldNode(this, name);
      childrenByName.put(name, fn);
    }
    return fn;
  }

  @Override
  public Collection<? extends DocItem> getElements() {
    return getChildren();
  }

  @Override
  public boolean hasChildren() {
    return (childrenByName.isEmpty() == false);
  }

  public FieldMapSummary toObjectStats() {
    FieldMapSummary s = new FieldMapSummary();
    fillObjectStats(s);
    return s;
  }

  protected final void fillObjectStats(FieldMapSummary s) {
    super.fillStats(s);
    // Each child node contributes its own summary under its field name, in sorted name order.
    childrenByName.forEach((n, p) -> s.fields.put((String) n, ((FieldNode) p).toSummary()));
  }

  @Override
  public void copyFrom(SummaryBase c) {
    FieldMapSummary s = (FieldMapSummary) c;
    super.copyFrom(s);

    // A stored name that is already present replaces the existing node.
    s.fields.forEach((p, q) -> childrenByName.put(p, (FieldNode) createFromSummary(this, q)));
  }

  @Override
  public Classification toStats() {
    return toObjectStats();
  }

  @Override
  public SummaryBase toStorable() {
    return toObjectStats();
  }

}

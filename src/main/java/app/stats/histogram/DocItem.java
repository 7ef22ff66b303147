package app.stats.histogram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.stats.histogram.model.SummaryBase;
import app.utils.document.FieldType;

/**
 * A node of the schema tree that an analysis builds: a field (FieldNode) or one type of a field
 * (FieldSummary). It counts how often it occurred and in how many documents.
 */
public abstract class DocItem {

  protected DocItem parent;
  /** Occurrences of this node. */
  protected long count = 0;
  /** Documents that contain this node at least once. */
  protected long documentCount = 0;
  /** Share of all analysed documents that contain this node. */
  protected double globalProbability = 0;
  /** Weight of this node relative to the whole tree, used to size it in charts. */
  protected double metric = 0;
  protected String comment = "";

  protected DocItem(DocItem parent) {
    this.parent = parent;
  }

  /**
   * Leaves parent null, so the node counts as a root.
   */
  protected DocItem() {
  }

  public DocItem getParent() {
    return parent;
  }

  public boolean isRoot() {
    return parent == null;
  }

  public long getCount() {
    return count;
  }

  public long getDocumentCount() {
    return documentCount;
  }

  public double getGlobalProbability() {
    return globalProbability;
  }

  public double getMetric() {
    return metric;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    // Null is stored as "", so the comment is never null.
    this.comment = comment == null ? "" : comment;
  }

  /**
   * Called once for each document in which this node occurs.
   */
  public void markSeen() {
    // Call this once per document, however often the node occurs in it. count tracks the
    // occurrences.
    documentCount++;
  }

  /**
   * The field this node belongs to: the node itself for a field, the parent field for a type.
   */
  public FieldNode getNode() {
    DocItem n = this;
    while (n != null && !(n instanceof FieldNode)) {
      n = n.parent;
    }
    // Null when there is no FieldNode on the way up.
    return (FieldNode) n;
  }

  /**
   * The nodes from the root down to this one.
   */
  public List<DocItem> getPathNodes() {
    LinkedList<DocItem> nodes = new LinkedList<>();
    for (DocItem n = this; n != null; n = n.parent) {
      // addFirst puts the root first in the list.
      nodes.addFirst(n);
    }
    return nodes;
  }

  /**
   * The nodes directly below this one.
   */
  public Collection<? extends DocItem> getElements() {
    return Collections.emptyList();
  }

  public abstract boolean hasChildren();

  abstract void computeProbabilities();

  public abstract void computeMetrics();

  /**
   * The state of this node in the form that results are saved in.
   */
  public abstract SummaryBase toStorable();

  /**
   * Sets the global probabilities of this node and all nodes below it.
   */
  void computeGlobalProbabilities(long totalDocuments) {
    // Example: 30 of 120 documents give 0.25. With no documents the result is 0 instead of a
    // division by zero.
    globalProbability = totalDocuments > 0 ? documentCount / (double) totalDocuments : 0;
    // Walks a copy of the children.
    for (DocItem child : new ArrayList<DocItem>(getElements())) {
      child.computeGlobalProbabilities(totalDocuments);
    }
  }

  protected void fillStats(SummaryBase s) {
    s.count = count;
    s.globalProbability = globalProbability;
    s.containingDocumentCount = documentCount;
    s.comments = comment;
  }

  public void copyFrom(SummaryBase s) {
    count = s.count;
    globalProbability = s.globalProbability;
    documentCount = s.containingDocumentCount;
    comment = s.comments == null ? "" : s.comments;
  }

  /**
   * Rebuilds a field and its types from their saved form.
   */
  @SuppressWarnings("unchecked")
  protected static DocItem createFromSummary(DocItem parent, app.stats.histogram.model.FieldSummary stored) {
    // Every stored summary becomes a FieldNode. The keys of its subfields name its types and are
    // read with FieldType.fromString.
    FieldNode node = new FieldNode(parent, stored.name);
    node.copyFrom(stored);
    if (stored.subfields != null) {
      for (Map.Entry<String, Object> e : ((Map<String, Object>) (Map<?, ?>) stored.subfields).entrySet()) {
        SummaryBase summary = (SummaryBase) e.getValue();
        FieldType type = FieldType.fromString(e.getKey());
        FieldSummary typeSummary = SummaryFactory.create(node, type);
        typeSummary.copyFrom(summary);
        node.types.put(type, typeSummary);
      }
    }
    return node;
  }
}

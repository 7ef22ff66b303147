package app.stats.histogram;

import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.stats.histogram.model.SummaryBase;
import app.utils.document.FieldType;

/**
 * A field of the analysed documents (or a position of an array) with one summary for each type
 * its values had. The root node stands for the documents themselves.
 */
public class FieldNode extends DocItem {

  /**
   * All of these are counted in the single NUMBER summary.
   */
  private static final Set<FieldType> NUMERIC_TYPES =
      EnumSet.of(FieldType.NUMBER, FieldType.NUMBER_INT, FieldType.NUMBER_LONG, FieldType.NUMBER_DECIMAL);

  final String name;
  NodeKind kind = NodeKind.FIELD;
  /** Summaries by type, in the order the types were first seen. */
  final Map<FieldType, FieldSummary> types = new LinkedHashMap<>();
  /** Share of the containing objects (or arrays) that hold this field. */
  private double localProbability = 0;
  /** Share of the documents holding the parent field that hold this field too. */
  private double memberProbability = 0;

  public FieldNode(DocItem parent, String name) {
    super(parent);
    this.name = name;
  }

  FieldNode(DocItem parent, String name, NodeKind kind) {
    this(parent, name);
    this.kind = kind;
  }

  /**
   * Counts one value of the given type and returns the summary that collects such values. All
   * kinds of numbers share one summary.
   */
  public FieldSummary forType(FieldType type) {
    // Counts every value, including numbers.
    count++;
    if (NUMERIC_TYPES.contains(type)) {
      // The exact numeric type is counted inside the shared summary.
      NumericSummary numbers = (NumericSummary) types.computeIfAbsent(FieldType.NUMBER, t -> SummaryFactory.create(this, t));
      numbers.addCount(type, 1);
      return numbers;
    }
    FieldSummary summary = types.computeIfAbsent(type, t -> SummaryFactory.create(this, t));
    summary.count++;
    return summary;
  }

  public String getName() {
    return name;
  }

  /**
   * The name of the field, or the position of an array element.
   */
  public String getKey() {
    return name;
  }

  /**
   * The field as shown inside its array: "[2]" for the third element, "[]" for all elements.
   */
  public String getElementName() {
    switch (kind) {
      case ARRAY_ELEMENT:
        // The name holds the index, so position 2 shows as "[2]".
        return "[" + name + "]";
      case ARRAY_ELEMENTS_SUMMARY:
        return "[]";
      default:
        return name;
    }
  }

  /**
   * The dotted path from the top level of the documents, e.g. "address.lines.0".
   */
  public String getPath() {
    StringBuilder sb = new StringBuilder();
    for (DocItem item : getPathNodes()) {
      // Skips the root, which is named after the collection, and the type summaries between
      // fields.
      if (item instanceof FieldNode && !item.isRoot()) {
        if (sb.length() > 0) {
          sb.append('.');
        }
        // Example: root, address, its OBJECT summary, lines, its ARRAY summary, element 0 gives
        // "address.lines.0".
        sb.append(((FieldNode) item).getKey());
      }
    }
    return sb.toString();
  }

  /**
   * The field that holds this one, or null at the top.
   */
  @Override
  public FieldNode getParent() {
    // Skips the type summary that sits between this field and the field above it.
    DocItem n = parent;
    while (n != null && !(n instanceof FieldNode)) {
      n = n.parent;
    }
    return (FieldNode) n;
  }

  public NodeKind getKind() {
    return kind;
  }

  public boolean isIndexed() {
    return kind == NodeKind.ARRAY_ELEMENT;
  }

  public boolean isElementTypeSummary() {
    return kind == NodeKind.ARRAY_ELEMENTS_SUMMARY;
  }

  public boolean isArrayElement() {
    // Both positional and summary nodes count as array elements.
    return kind != NodeKind.FIELD;
  }

  /**
   * An array element whose values are documents.
   */
  public boolean isObjectElement() {
    return isArrayElement() && types.containsKey(FieldType.OBJECT);
  }

  public boolean isArray() {
    return types.containsKey(FieldType.ARRAY);
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public Collection<FieldSummary> getTypes() {
    return types.values();
  }

  public Collection<FieldSummary> getFields() {
    return types.values();
  }

  @Override
  public Collection<? extends DocItem> getElements() {
    return types.values();
  }

  public double getLocalProbability() {
    return localProbability;
  }

  public double getMemberProbability() {
    return memberProbability;
  }

  /**
   * The summary of documents (or objects) kept by the root node.
   */
  public ObjectSummary getRootField() {
    // Creates the object summary if it is missing, which adds OBJECT to the types.
    return (ObjectSummary) types.computeIfAbsent(FieldType.OBJECT, t -> SummaryFactory.create(this, t));
  }

  /**
   * Counts one value of the given type at the root, i.e. one document.
   */
  public void countType(FieldType type) {
    // Counts the value, then marks the type and the root as seen once for this document.
    forType(type).markSeen();
    markSeen();
  }

  @Override
  public boolean hasChildren() {
    return !types.isEmpty();
  }

  @Override
  void computeProbabilities() {
    DocItem container = parent;
    // Example: the containing type was seen 50 times and this field 40 times, giving 0.8. The
    // root, or a container with a zero count, gets 1.
    localProbability = container != null && container.count > 0 ? count / (double) container.count : 1d;
    FieldNode parentField = getParent();
    // Example: 40 of the 80 documents holding the parent field also hold this one, giving 0.5.
    // Top-level fields get 1.
    memberProbability = parentField != null && parentField.documentCount > 0
        ? documentCount / (double) parentField.documentCount : 1d;
    for (FieldSummary summary : types.values()) {
      summary.computeProbabilities();
      for (DocItem child : summary.getElements()) {
        child.computeProbabilities();
      }
    }
  }

  @Override
  public void computeMetrics() {
    // The root weighs 1, and each level multiplies by its local probability: 0.8 under a parent of
    // 0.5 gives 0.4.
    if (parent == null) {
      metric = 1d;
    } else {
      FieldNode parentField = getParent();
      metric = (parentField == null ? 1d : parentField.metric) * localProbability;
    }
    for (FieldSummary summary : types.values()) {
      summary.computeMetrics();
      for (DocItem child : summary.getElements()) {
        child.computeMetrics();
      }
    }
  }

  /**
   * Computes the probabilities and weights of the whole tree below this (root) node.
   */
  public void computeStats(long totalDocuments) {
    // Must run first, because computeMetrics uses the local probabilities it sets.
    computeProbabilities();
    computeMetrics();
    computeGlobalProbabilities(totalDocuments);
  }

  /**
   * This field and its types in the form that results are saved in.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public app.stats.histogram.model.FieldSummary toSummary() {
    app.stats.histogram.model.FieldSummary s = new app.stats.histogram.model.FieldSummary();
    fillStats(s);
    s.name = name;
    // minScore and maxScore carry the local and member probability; copyFrom reads them back the
    // same way.
    s.minScore = localProbability;
    s.maxScore = memberProbability;
    // The kind is saved by name and read back with valueOf.
    s.label = kind.name();
    Map stored = s.subfields;
    // Keyed by the type's toString; createFromSummary reads the keys back with
    // FieldType.fromString.
    types.forEach((type, summary) -> stored.put(type.toString(), summary.toStorable()));
    return s;
  }

  @Override
  public SummaryBase toStorable() {
    return toSummary();
  }

  @Override
  public void copyFrom(SummaryBase c) {
    super.copyFrom(c);
    if (c instanceof app.stats.histogram.model.FieldSummary) {
      app.stats.histogram.model.FieldSummary s = (app.stats.histogram.model.FieldSummary) c;
      localProbability = s.minScore;
      memberProbability = s.maxScore;
      // A missing label means a plain field, and an unknown label throws.
      kind = s.label == null ? NodeKind.FIELD : NodeKind.valueOf(s.label);
    }
  }

  @Override
  public String toString() {
    return name;
  }
}

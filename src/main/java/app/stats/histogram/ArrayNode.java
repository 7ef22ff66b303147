package app.stats.histogram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.stats.histogram.model.ArraySummary;
import app.stats.histogram.model.Classification;
import app.stats.histogram.model.SummaryBase;
import app.utils.document.FieldType;

/**
 * The array values of a field. Elements are analysed either by position (one field node for each
 * index) or, when arrays are summarised, all together in a single field node.
 */
public class ArrayNode extends FieldSummary {

  private final List<FieldNode> elements = new ArrayList<>();
  private FieldNode elementsSummary;

  public ArrayNode(FieldNode parent) {
    super(parent, FieldType.ARRAY);
  }

  /**
   * Counts a value of the given type at the given position and returns its summary.
   */
  public FieldSummary getElement(FieldType type, int index) {
    // Missing positions are filled first, so a first value at index 3 also creates empty nodes 0
    // to 2.
    while (elements.size() <= index) {
      elements.add(new FieldNode(this, String.valueOf(elements.size()), NodeKind.ARRAY_ELEMENT));
    }
    return elements.get(index).forType(type);
  }

  /**
   * Counts an element of the given type without regard to its position.
   */
  public FieldSummary addType(FieldType type) {
    // Created lazily; once it exists, isElementArray returns false.
    if (elementsSummary == null) {
      elementsSummary = new FieldNode(this, "[]", NodeKind.ARRAY_ELEMENTS_SUMMARY);
    }
    return elementsSummary.forType(type);
  }

  /**
   * True when elements are analysed by position.
   */
  public boolean isElementArray() {
    return elementsSummary == null;
  }

  public Collection<FieldNode> getElements() {
    List<FieldNode> result = new ArrayList<>(elements);
    if (elementsSummary != null) {
      result.add(elementsSummary);
    }
    return result;
  }

  /**
   * All elements seen in all arrays.
   */
  public long getTotalElements() {
    long total = 0;
    for (FieldNode element : getElements()) {
      // Counts the positional nodes and the summary node together.
      total += element.getCount();
    }
    return total;
  }

  public double getAverageSize() {
    // Example: three arrays holding 2, 4 and 0 elements give 6 / 3 = 2.0. With no arrays the
    // result is 0.
    return count > 0 ? getTotalElements() / (double) count : 0d;
  }

  /**
   * The statistics of an array describe its elements, so each element is one value.
   */
  @Override
  protected void pushValue(Object v) {
    // Each element of an iterable is pushed as its own value; anything else is pushed as one
    // value.
    if (v instanceof Iterable) {
      ((Iterable<?>) v).forEach(super::pushValue);
    } else {
      super.pushValue(v);
    }
  }

  @Override
  public boolean hasChildren() {
    return !elements.isEmpty() || elementsSummary != null;
  }

  public ArraySummary toArrayStats() {
    ArraySummary s = new ArraySummary();
    fillStats(s);
    elements.forEach(e -> s.elementsAtIndex.add(e.toSummary()));
    // the saved form always holds an element summary; an empty one stands for none
    s.elementType = (elementsSummary != null ? elementsSummary
        : new FieldNode(this, "[]", NodeKind.ARRAY_ELEMENTS_SUMMARY)).toSummary();
    return s;
  }

  @Override
  public Classification toStats() {
    return toArrayStats();
  }

  @Override
  public SummaryBase toStorable() {
    return toArrayStats();
  }

  @Override
  public void copyFrom(SummaryBase c) {
    ArraySummary s = (ArraySummary) c;
    super.copyFrom(s);
    elements.clear();
    s.elementsAtIndex.forEach(e -> elements.add((FieldNode) createFromSummary(this, e)));
    // A missing or empty element summary becomes null again, which undoes the placeholder written
    // by toArrayStats.
    elementsSummary = s.elementType == null || s.elementType.count == 0 ? null
        : (FieldNode) createFromSummary(this, s.elementType);
  }
}

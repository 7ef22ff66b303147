/*
 * Holds one pipeline stage: its number, operator, enabled flag and specification text, plus that
 * text split into lines. Setting the specification always rebuilds the line list, and a normalized
 * form collapses whitespace for comparison or display.
 */
package t3.dataman.aggregation;

import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one stage of an aggregation pipeline.
 */
  class StageEntry {

  /**
   * Public and mutable, and part of equals and hashCode, so renumbering a stage changes both its
   * equality and its hash.
   */
  public int stageNumber;

  public String operator;

  public boolean enabled = true;

  private String specification;

  /**
   * Replaced as a new list by every setSpecification call.
   */
  private List<StageLine> lines;

  public StageEntry(int stageNumber, String operator, String specification) {
    this(stageNumber, operator, specification, true);
  }

  public StageEntry(int stageNumber, String operator, String specification, boolean enabled) {
    this.stageNumber = stageNumber;
    this.operator = operator;
    // The specification must not be null here, since setSpecification calls trim on it.
    setSpecification(specification);
    this.enabled = enabled;
  }

  /**
   * Stage 3 disabled gives "Stage 3 [disabled]" with true and just "3" with false; the marker
   * needs both conditions.
   */
  public String describe(boolean includeAfter) {
    StringBuilder out = new StringBuilder();
    if (includeAfter) {
      out.append("Stage ");
    }
    out.append(this.stageNumber);
    if (!this.enabled && includeAfter) {
      out.append(" [disabled]");
    }

    return out.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StageEntry that = (StageEntry) o;

    // Equality covers enabled, number, operator and specification; the derived lines are not
    // compared.
    if (enabled != that.enabled) return false;
    if (stageNumber != that.stageNumber) return false;
    if (operator != null ? !operator.equals(that.operator) : that.operator != null) return false;
    if (specification != null ? !specification.equals(that.specification) : that.specification != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = stageNumber;
    result = 31 * result + (enabled ? 1 : 0);
    result = 31 * result + (operator != null ? operator.hashCode() : 0);
    result = 31 * result + (specification != null ? specification.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "StageEntry{" +
        "stageNum=" + stageNumber +
        ", operator='" + operator + '\'' +
        ", specification='" + specification + '\'' +
        '}';
  }

  public String getSpecification() {
    return specification;
  }

  public String getNormalizedSpecification() {
    String normalized = null;
    if (specification != null) {
      // "  {a:\n   1} " becomes "{a: 1}"; a null specification returns null.
      normalized = specification.trim().replaceAll("\\s+", " ");
    }
    return normalized;
  }

  public void setSpecification(String specification) {
    this.specification = specification;
    this.lines = new ArrayList<>();
    // Guava's Splitter keeps empty pieces, so "a\n\nb" yields three lines, the middle one empty,
    // and an empty specification yields one empty line.
    Splitter.on("\n").split(specification.trim()).forEach(line -> {
      this.lines.add(new StageLine(this, this, line));
    });
  }

  public List<StageLine> getLines() {
    return this.lines;
  }

}

/*
 * Double-dispatch callbacks for the statistic types; every default ends in the no-op visitOther,
 * and visitBlankString falls back to the ValueHistogram callback, so visitors may override only
 * the cases they handle.
 */
package app.stats.collect;

public interface StatisticVisitor {

  default void visitOther(Statistic summary) {

  }

  default void visit(TopValues summary) {
    visitOther(summary);
  }

  default void visit(ValueHistogram summary) {
    visitOther(summary);
  }

  default void visit(BinarySubtypeStatistic summary) {
    visitOther(summary);
  }

  default void visit(BooleanStatistic summary) {
    visitOther(summary);
  }

  default void visit(DateStatistic summary) {
    visitOther(summary);
  }

  default void visitBlankString(BlankStringHistogram summary) {
    visit((ValueHistogram)summary);
  }
  

}

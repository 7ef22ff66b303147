package app.stats.collect;

import app.stats.histogram.model.Identified;

/**
 * Base for statistics that gather values through accept and save or load their state through
 * toData and restore; each one carries an id.
 */
public abstract class Statistic {

  protected final int id;

  protected Statistic(int id) {
    this.id = id;
  }

  /**
   * accept values and update the summary
   *
   * @param value input
   */
  public abstract void accept(Object value);

  /**
   * Convert summary to a data state.
   *
   * @return data state to store
   */
  public abstract Identified toData();

  protected final void saveId(Identified summary) {
    summary.id = id;
  }

  /**
   * Fill summary from a data state.
   *
   * @param summary data state to restore
   * @return success?
   */
  public abstract boolean restore(Identified summary);

  /**
   * Accepts a state only when it has the expected class and was saved under the same id, so states
   * from other statistics are refused.
   */
  protected boolean isCompatible(Identified summary, Class<?> cls) {
    if (!cls.isAssignableFrom(summary.getClass())) {
      return false;
    }

    return summary.id == id;
  }

  public abstract void visit(StatisticVisitor visitor);

}

package app.stats.histogram;

/**
 * Marker for the batch that collects values for a field summary.
 */
public interface SummaryBatch {
}

/*
 * Labels a stage row as included or excluded, chosen only by the stage's enabled flag.
 */
package t3.dataman.aggregation;

class StageStatusLabelProvider extends ColoredLabelProvider {
  final AggregationComposite view;

  StageStatusLabelProvider(AggregationComposite view) {
    super(view);
    this.view = view;
  }

  @Override
  public String labelFor(StageEntry stage) {
    String label = stage.enabled ? "Included in the pipeline" : "Excluded from the pipeline";
    return label;
  }
}

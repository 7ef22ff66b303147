/*
 * Labels each stage row with the stage's description from describe(false), on top of the colored
 * label provider.
 */
package t3.dataman.aggregation;

class CaptionLabelProvider extends ColoredLabelProvider {
    final AggregationComposite view;

    CaptionLabelProvider(AggregationComposite view) {
        super(view);
        this.view = view;
    }

    @Override
    public String labelFor(StageEntry element) {
        return element.describe(false);
    }
}

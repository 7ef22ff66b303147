/*
 * Shows a collapsed stage as its normalized specification and each line row as its text; an
 * expanded stage gets a null label, which leaves its content to the child lines.
 */
package t3.dataman.aggregation;

class SummaryLabelProvider extends ColoredLabelProvider {
    final AggregationComposite view;

    SummaryLabelProvider(AggregationComposite view) {
        super(view);
        this.view = view;
    }

    @Override
    public String labelFor(StageEntry element) {
        if (view.pipelineViewer.getExpandedState(element)) {
            return null;
        }
        return element.getNormalizedSpecification();
    }

    @Override
    public String sectionLabelFor(StageLine element) {
        return element.text;
    }
}

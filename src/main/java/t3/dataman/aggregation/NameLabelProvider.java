package t3.dataman.aggregation;

class NameLabelProvider extends ColoredLabelProvider {
    final AggregationComposite view;

    NameLabelProvider(AggregationComposite view) {
        super(view);
        this.view = view;
    }

    @Override
    public String labelFor(StageEntry element) {
        // Shows the stage operator name as the label.
        return element.operator;
    }
}

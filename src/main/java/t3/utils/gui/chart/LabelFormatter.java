package t3.utils.gui.chart;

/** Returns a map entry as a string */
@FunctionalInterface
public interface LabelFormatter {
    /**
     * The first arg is the chart point, the second its key (as a string) and the third its value (as a string).
     * @return Returns a string label to show when this value is displayed.
     */
    public String create(ChartPoint p, String key, String value);
}

package t3.utils.gui.chart;

/**
 * Tooltip formatter is a callback that is defined by view to generate tooltip messages from point and value data.
 */
@FunctionalInterface
public interface TooltipFormatter {
    /**
     * @param pt    - point that attracted attention
     * @param key   - data key
     * @param value - datum value
     * @return a tooltip text to show on screen
     */
    public String create(ChartPoint pt, String key, String value);
}

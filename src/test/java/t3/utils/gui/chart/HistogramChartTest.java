package t3.utils.gui.chart;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Region;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.distribution.DistributionChart;
import app.stats.collect.ValueHistogram;
import t3.utils.gui.fx.chart.embed.swt.ScrollContent;

/**
 * The histogram of a field's values drawn as a bar chart inside an SWT window.
 */
class HistogramChartTest {

    /**
     * The chart is built on this thread and read back without any handoff, so this thread must be
     * JavaFX's application thread by then.
     */
    @Test
    void drawsOneBarPerBinWithItsShareOfTheValues() {
        Shell shell = new Shell(Display.getDefault());
        try {
            // the chart control starts JavaFX on the SWT thread, as the analysis views do
            new ScrollContent(shell, SWT.NONE);
            // Everything below builds FX nodes directly on this thread, so it has to be the FX
            // application thread by now.
            assertTrue(Platform.isFxApplicationThread());

            // Five values: one 1, two 2s, one 3 and one 9.
            ValueHistogram histogram = new ValueHistogram(1, v -> (Number) v);
            for (int value : new int[] {1, 2, 2, 3, 9}) {
                histogram.accept(value);
            }
            @SuppressWarnings("unchecked")
            BarChart<String, Double> chart = (BarChart<String, Double>) new DistributionChart(400, 300).buildKeyedChart(histogram).get();

            List<XYChart.Data<String, Double>> bars = chart.getData().get(0).getData();
            assertEquals(histogram.getBuckets().get().size(), bars.size());
            // The bar heights add up to 1, so each bar holds its bin's fraction of all values, not
            // a count.
            assertEquals(1.0, bars.stream().mapToDouble(XYChart.Data::getYValue).sum(), 1e-9);
            // The two 2s out of five values give the second bar 2 / 5 = 0.4.
            assertEquals(0.4, bars.get(1).getYValue(), 1e-9);
        } finally {
            // Disposed in finally so a failed assertion does not leave the window open for later
            // tests.
            shell.dispose();
        }
    }

    @Test
    void showsABarsTooltipAgainOnceTheWindowOfTheFirstOneIsClosed() {
        Display display = Display.getDefault();
        // Two rounds, each in a fresh window. The second round shows a tooltip after the first
        // window has been disposed.
        for (String label : new String[] {"40%", "20%"}) {
            // a chart's window, active while the pointer rests on one of its bars
            Shell shell = new Shell(display);
            try {
                new ScrollContent(shell, SWT.NONE);
                shell.open();
                shell.forceActive();
                // Activation may not take effect at once. Events are pumped for up to 5 seconds
                // until the shell is active.
                long end = System.currentTimeMillis() + 5000;
                while (display.getActiveShell() != shell && System.currentTimeMillis() < end) {
                    if (!display.readAndDispatch()) {
                        // The timer wakes sleep() after 20 ms, so the deadline is still checked
                        // when no events arrive.
                        display.timerExec(20, () -> { });
                        display.sleep();
                    }
                }
                assertDoesNotThrow(() -> TooltipHelper.getInstance().show(new Region(), label, 10, 10));
            } finally {
                shell.dispose();
            }
        }
    }
}

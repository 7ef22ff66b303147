/*
 * An ordered list of ChartPoints with an optional title and color, which ChartBuilder turns into
 * one chart series. Input is copied into a private list; readers get an unmodifiable view. sort
 * and reverse reorder that list in place, and later builds see the new order. splitIntoSeries
 * turns one series into one single-point series per entry, the shape that a pie chart reads.
 */
package t3.utils.gui.chart;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.math3.exception.NullArgumentException;
import org.eclipse.swt.graphics.RGB;

public class SeriesFactory {
    final private List<ChartPoint> entries;
    private Optional<String> title = Optional.empty();
    private RGB color;

    private SeriesFactory(Iterable<ChartPoint> entries) {
        // Copying means later changes to the source iterable do not reach this series.
        this.entries = Lists.newArrayList(entries);
    }

    public static <T> SeriesFactory fromMapEntries(Iterable<? extends Map.Entry<T, Double>> entries) {
        return SeriesFactory.of(StreamSupport.stream(entries.spliterator(), false)
                .map(e -> {
                    T key = e.getKey();
                    Double val = e.getValue();
                    // Null values are rejected with NullArgumentException; null keys are accepted.
                    if (val == null)throw new NullArgumentException();
                    return new ChartPoint(key, val);
                })
                .collect(Collectors.toList()));
    }

    public static SeriesFactory of(Iterable<ChartPoint> elements) {
        return new SeriesFactory(elements);
    }

    public SeriesFactory setTitle(String title) {
        this.title = Optional.ofNullable(title);
        return this;
    }

    public SeriesFactory setColor(RGB color) {
        this.color = color;
        return this;
    }

    public Optional<RGB> getColor() {
        return Optional.ofNullable(color);
    }

    public List<ChartPoint> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public Optional<String> getTitle() {
        return title;
    }

    public List<SeriesFactory> splitIntoSeries() {
        // Each new series uses the point's own color if set, else this series' color, and copies
        // this series' title.
        return entries.stream()
            .map(p -> new SeriesFactory(Lists.newArrayList(p)).setColor(p.getColor().orElse(this.getColor().orElse(null))).setTitle(this.getTitle().orElse(null)))
            .collect(Collectors.toList());
    }

    public void sort(Comparator<ChartPoint> comparator) {
        entries.sort(comparator);
    }

    public void reverse() {
        // The copy is taken first because entries is cleared before the reversed points are added
        // back.
        List<ChartPoint> c = Lists.newArrayList(entries);
        entries.clear();
        entries.addAll(Lists.reverse(c));
    }
}

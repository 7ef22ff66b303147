/*
 * Accumulates the values seen for one field. Every numeric input updates the running minimum,
 * maximum, mean and zero count, while every number or string is wrapped as a ValueEntry and stored
 * in a sampler. The stored entries feed two outputs: a histogram over the numeric keys and a
 * ranked list of the most frequent display strings. The ranked list is cached as a count-sorted
 * multiset that each add clears, so it is rebuilt on the next getTopEntries call after new data.
 */
package app.stats.histogram;

import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Range;
import org.apache.commons.math3.random.EmpiricalDistribution;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import app.utils.NumberNormalizer;

/**
 * Collects values and produces a frequency summary.
 * Numeric values are also summarized into a histogram.
 * If all values are point masses (i.e. they all have the same value), they're put into a histogram with the constant value in the middle bin.
 */
public class ValueHistogram {
	public static final int DEFAULT_CAPACITY = 5000;
	/**
	 * The sampler is built with DEFAULT_CAPACITY. Histograms and top entries read only what it
	 * holds, while the descriptive fields see every numeric input passed to add.
	 */
	private ReservoirSampler<ValueEntry> values;
	private Multiset<ValueEntry> sortedCache;
	/**
	 * Both extremes start at the opposite end, so the first number replaces both. With no numbers
	 * added, the getters return these sentinel values.
	 */
	private double minimum = Double.MAX_VALUE;
	private double maximum = -Double.MAX_VALUE;
	private double average = 0;
	private long zeroCount = 0;
	private long count = 0;

	public ValueHistogram() {
		values = new ReservoirSampler<>(DEFAULT_CAPACITY);
		sortedCache = null;
	}

	public void add(final Object o) {
		// calculate descriptive values
		final Number number = NumberNormalizer.asNumber(o).orElse(null);
		if (number != null) {
			final double d = number.doubleValue();
			count++;
			if (d > maximum) maximum = d;
			if (d < minimum) minimum = d;
			if (d == 0.0) zeroCount++;

			if (count > 0) {
				// This is an incremental mean: after adding 2 and then 4, the average goes to 2,
				// then to (2 × 1 + 4) / 2 = 3.
				average = (average * (count - 1) + d) / count;
			}
			else {
				average = d;
			}
		}

		// calculate frequency stats
		final Optional<ValueEntry> entry = ValueEntry.wrap(o);
		if (!entry.isPresent()) return;
		values.add(entry.get());

		// invalidate cache
		invalidateSortedCache();
	}

	public double getMinValue() {
		return minimum;
	}

	public double getMaxValue() {
		return maximum;
	}

	public long getZeroCount() {
		return zeroCount;
	}

	public double getAverage() {
		return average;
	}

	public long getSize() { return values.size(); }

	private void invalidateSortedCache() {
		sortedCache = null;
	}

	public Optional<List<HistogramBin>> getHistogram(final int binCount) {
		// Returns empty when nothing is stored or when the first stored entry is a string.
		// Otherwise integer binning is tried first, with the empirical histogram as the fallback.
		if (!values.stream().findFirst().map(ve -> ve.value instanceof Number).orElse(false)) return Optional.empty();
		if (values.isEmpty()) return Optional.empty();

		return Optional.of(Collections.unmodifiableList(buildLongHistogram(binCount).orElse(buildEmpiricalHistogram(binCount))));
	}

	Optional<List<HistogramBin>> buildLongHistogram(final int binCount) {
		// Integer binning applies only when every stored key is an Integer or Long. A single
		// string, double or other number type sends the caller to the empirical histogram.
		if (values.stream().anyMatch(e -> !(e.key instanceof Integer) && !(e.key instanceof Long))) {
			return Optional.empty();
		}

		long[] sortedLongs =
				values.stream()
						.filter(e -> e.key instanceof Number)
						.mapToLong(e -> ((Number)e.key).longValue())
						.sorted()
						.toArray();

		if (sortedLongs.length == 0) return Optional.empty();

		// The range spans both the running extremes and the stored keys, and splitRanges only pads
		// below lo. Every value therefore has a bin whose lower bound is at or below it, so
		// floorEntry finds a bin for each value.
		long lo = Math.min((long)minimum, sortedLongs[0]);
		long hi = Math.max((long)maximum, sortedLongs[sortedLongs.length - 1]);
		List<Range<Long>> ranges = splitRanges(lo, hi, binCount);

		TreeMap<Double, HistogramBin> sortedResult = new TreeMap<>();
		ranges.forEach(r -> {
			HistogramBin hb = new HistogramBin();
			hb.lowerBound = r.getMinimum();
			// Inclusive integer ranges become half-open bins, so [3, 5] is stored as 3 to 6.
			// HistogramBin's integer rule then gives it a midpoint of 4.
			hb.upperBound = r.getMaximum() + 1;
			hb.total = sortedLongs.length;
			sortedResult.put(hb.lowerBound, hb);
		});

		for (final long v : sortedLongs) {
			final Map.Entry<Double, HistogramBin> f = sortedResult.floorEntry(Long.valueOf(v).doubleValue());
			f.getValue().hits += 1;
		}

		return Optional.of(new ArrayList<>(sortedResult.values()));
	}

	// splits [min, max] into at most binCount equally sized ranges, centred on the interval
	static List<Range<Long>> splitRanges(final long min, final long max, final int binCount) {
		final long total = max - min + 1;

		final int nBins;
		// binCount must be positive, since nBins divides total below.
		if (total < binCount) nBins = (int)total;
		else nBins = binCount;

		// binSize rounds total / nBins up, and leftPadding centres the overhang. For min 1, max 10
		// and binCount 4, this gives total 10, binSize 3, padding 1 and ranges [0,2], [3,5],
		// [6,8], [9,11]. A span shorter than binCount, such as 5 to 7 with 10 bins, gets one value
		// per bin.
		final long binSize = total / nBins + (total % nBins > 0 ? 1 : 0);
		final long leftPadding = (binSize * nBins - total) / 2;
		long binMinimum = min - leftPadding;

		final List<Range<Long>> result = new ArrayList<>();
		for (int i = 0; i < nBins; i++) {
			result.add(Range.between(binMinimum + (binSize * i), binMinimum + (binSize * (i + 1)) - 1));
		}

		return result;
	}

	public List<HistogramBin> buildEmpiricalHistogram(final int binCount) {
		// Builds equal-width bins with commons-math EmpiricalDistribution over the numeric keys of
		// the stored entries, skipping strings.
		final EmpiricalDistribution dist = new EmpiricalDistribution(binCount);
		final double[] data = values.stream()
					.filter(e -> e.key instanceof Number)
					.mapToDouble(e -> ((Number)e.key).doubleValue()).toArray();
		dist.load(data);
		final double supportLower = dist.getSupportLowerBound();
		final double[] ubs = dist.getUpperBounds();
		final List<SummaryStatistics> stats = dist.getBinStats();
		final List<HistogramBin> bins = new ArrayList<>();

		// All upper bounds coincide when every value is the same. In that case, bins of width 2 /
		// (binCount - 1) are laid out from one below that value, and the middle bin takes the
		// count recorded for the first bin. For value 5 with 5 bins, the width is 0.5, the bins
		// run from 3.5 to 6, and the hits land in the bin from 4.5 to 5.
		if (Arrays.stream(ubs).allMatch(e -> e == ubs[0])) {
			double ub = ubs[0] - 1d;
			final double delta = (ubs[0] + 1d - ub) / (dist.getBinCount() - 1);
			final int hitIndex = (dist.getBinCount() / 2);

			for (int i = 0; i < dist.getBinCount(); i++) {
				HistogramBin hb = new HistogramBin();
				hb.lowerBound = ub - delta;
				hb.upperBound = ub;
				hb.total = data.length;
				if (i == hitIndex) hb.hits = stats.get(0).getN();
				ub = ub + delta;
				bins.add(hb);
			}
		}
		else {
			// Each bin runs from the previous upper bound, starting at the smallest value, to its
			// own upper bound. Its hits come from that bin's statistics.
			double lb = supportLower;

			for (int i = 0; i < dist.getBinCount(); i++) {
				HistogramBin hb = new HistogramBin();
				hb.lowerBound = lb;
				hb.upperBound = ubs[i];
				hb.total = data.length;
				hb.hits = stats.get(i).getN();
				lb = ubs[i];
				bins.add(hb);
			}
		}

		return bins;
	}

	public List<Map.Entry<String, Double>> getTopEntries(final int cut) {
		// The highest-count-first copy is kept until the next add clears it.
		if (sortedCache == null) {
			sortedCache = Multisets.copyHighestCountFirst(values.toMultiset());
		}

		// Entries whose ValueEntry identities match share one count, so 3 and 3.0 form a single
		// row. Ties in count are settled by display string only among the first cut + 1 entries of
		// the count-ordered copy.
		return sortedCache.entrySet().stream()
				.limit(cut + 1) // grab top (n+1)
				.map(e -> new AbstractMap.SimpleImmutableEntry<>(e.getElement().getDisplayString(), Double.valueOf(e.getCount()))) // convert
				.sorted((e1, e2) -> { // sort
					// sort by descending frequency, then by descending key
					final int c = Double.compare(e2.getValue(), e1.getValue());
					if (c != 0) return c;
					return e2.getKey().compareTo(e1.getKey());
				})
				.limit(cut) // grab top n
				.collect(Collectors.toList());
	}
}

/*
 * Holds one histogram bin: the hits in the bin, the total count those hits are measured against,
 * and the bin's bounds. It is filled either from a Bucket or field by field after the no-argument
 * constructor.
 */
package app.stats.histogram;

import app.stats.histogram.model.Bucket;

public class HistogramBin {
	public long hits;
	public long total;
	public double lowerBound;
	public double upperBound;

	public HistogramBin(Bucket bin) {
		hits = bin.countInBucket;
		total = bin.countInTotal;
		lowerBound = bin.lowerBound;
		upperBound = bin.upperBound;
	}

	public HistogramBin() {
	}

	public long getCount() {
		return hits;
	}

	public double getMidpoint() {
		// When both bounds lie within 0.01 of an integer, integer arithmetic is used. Bounds 3 and
		// 6 give 3 + 3/2 = 4, and adjacent bounds 4 and 5 give 4. Other bounds, such as 1.5 and
		// 2.7, give their mean, 2.1.
		final boolean isConstantLong = Math.abs(Math.round(lowerBound) - lowerBound) < 0.01
				&& Math.abs(Math.round(upperBound) - upperBound) < 0.01;
		if (isConstantLong) {
			long lb = Math.round(lowerBound);
			long ub = Math.round(upperBound);
			if (ub - lb <= 1L) return lb;
			return lb + ((ub - lb) / 2L);
		}
		return ((lowerBound + upperBound) / 2);
	}

	// estimate value frequency
	public double getDensity() {
		// A total below 1 is treated as 1, so a bin with total 0 returns its hit count instead of
		// dividing by zero.
		return (double)hits / Math.max(1L, total);
	}
}

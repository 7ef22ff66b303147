/*
 * Static helpers that estimate transfer bandwidth from latency and that check collection
 * statistics before they are used for batch sizing.
 */
package t3.utils.r.cursor;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.MutableTriple;
import app.utils.document.RootDocument;

public final class BatchSizing {
	private BatchSizing() {
	}

	public static int estimateBandwidth(long responseTimeMillis) {
		// at least 100 KB/sec, falling with the log10 of the latency
	    responseTimeMillis = Math.max(responseTimeMillis, 1);
		// Computes 10^(-log10(latency)/1.1) * 102400, with a floor of 100. For example, 1 ms gives
		// 102400, 10 ms gives 12624 and 100 ms gives 1556. The floor applies from about 2048 ms
		// upward.
		long ans = Math.max(100, Math.round(Math.pow(10, -(Math.log10(responseTimeMillis) / 1.1)) * 100 * 1024));
		Logger.debug(String.format("given latency of %d ms, bandwidth estimate is %d KB/sec", responseTimeMillis, ans));
		return (int) ans;
	}

	/**
	 * Returns (document count as Long, average size as Integer, latency as Integer). It returns
	 * null when the count or average size is missing, not a number or not positive, when the
	 * average size exceeds 16 MiB, or when latency is negative.
	 */
	public static MutableTriple toPageStats(Pair stats) {

		if(stats == null) {
			return null;
		}
		final RootDocument statsDocument = (RootDocument) stats.getFirst();
		if(statsDocument == null) {
			return null;
		}
		
		if(statsDocument.getChild("count") == null
				|| !(statsDocument.getChild("count").getValue() instanceof Number)) {
			return null;
		}
		
		long docCount = ((Number) statsDocument.getChild("count").getValue()).longValue();
		if(docCount <= 0) {
			return null;
		}
		
		if(statsDocument.getChild("avgObjSize") == null
				|| !(statsDocument.getChild("avgObjSize").getValue() instanceof Number)) {
			return null;
		}
		
		long avgObjSize = ((Number) statsDocument.getChild("avgObjSize").getValue()).longValue();
		if(avgObjSize <= 0 || avgObjSize > 1024 * 1024 * 16) {
			return null;
		}

		int latency = (Integer) stats.getSecond();
		if(latency < 0) {
			return null;
		}
		return new MutableTriple(docCount, (int) avgObjSize, latency);
	}
}

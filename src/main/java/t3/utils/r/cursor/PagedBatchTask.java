/*
 * Fetch task that stops each run after maxDocuments documents and sizes the cursor's network
 * batches from collection statistics. The batch size is a whole number of pages. It is chosen so
 * that one fetch should take under 500 ms at the estimated bandwidth, and the fetch is capped at
 * 10,000,000 bytes.
 */
package t3.utils.r.cursor;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.MutableTriple;
import app.utils.connman.MongoConnection;
import t3.utils.aj.query.BaseQuery;

public class PagedBatchTask extends DocumentFetchTask {

	private final int maxDocuments;
	/**
	 * Used in computeBatchSize as a per-fetch budget in milliseconds.
	 */
	private static final int SMALL_DOC_THRESHOLD = 500;

	public PagedBatchTask(MongoConnection connection, BaseQuery cursor, BatchListener listener, int maxDocuments) {
		super(connection, cursor, listener);
		this.maxDocuments = maxDocuments;
		// Called after super, so maxDocuments and the cursor's connection are already set when
		// getBatchSize reads the statistics.
		cursor.setBatchSize(getBatchSize());
	}

	@Override
	protected boolean reachedBatchLimit() {
		return documentsReturned >= maxDocuments;
	}

	@Override
	protected int getBatchSize() {
		Pair stats = connection.getStatsCache().getCollectionStats(cursor.getDatabaseName(), cursor.getCollectionName(), 3000);
		return computeBatchSize(cursor.getDatabaseName(), cursor.getCollectionName(), stats, maxDocuments);
	}

	public static int computeBatchSize(String databaseName, String collectionName, Pair stats,
			int maxDocuments) {
		// we need at least one document per batch
		assert(maxDocuments > 0);
		MutableTriple runtimeStats = BatchSizing.toPageStats(stats);

		// Without usable statistics, the batch is a single page.
		if(runtimeStats == null) {
			return maxDocuments;
		}

		long totalDocCount = (Long) runtimeStats.first;
		int avgDocumentSize = (Integer) runtimeStats.second;
		int avgLatency = (Integer) runtimeStats.third;

		// A latency of 500 ms or more leaves no time budget, so the batch is a single page.
		if(avgLatency >= SMALL_DOC_THRESHOLD) {
			return maxDocuments;
		}

		int batchSizeInBytes = maxDocuments * avgDocumentSize;
		int bandwidth = BatchSizing.estimateBandwidth(avgLatency);

		Logger.debug(String.format(
				"statistics for %s.%s: total document count = %d, average document size = %d, page size = %d, bytes per page = %d",
				databaseName, collectionName, totalDocCount, avgDocumentSize, maxDocuments, batchSizeInBytes));

		// Estimated seconds to transfer one page.
		double batchTime = batchSizeInBytes / (1024.0 * bandwidth);

		// we want to fetch in batches that take less than SMALL_DOC_THRESHOLD
		// ms
		int pageWindow = (int) Math.max((long) Math.floor((SMALL_DOC_THRESHOLD - avgLatency) / (batchTime * 1000.0)), 1L);

		// cap a fetch at 10,000,000 bytes
		if((pageWindow * batchSizeInBytes) > 10000000) {
			pageWindow = Math.max(10000000 / batchSizeInBytes, 1);
		}
		Logger.debug(String.format("by our estimate, %d page(s) will yield %d document(s) = %d byte(s) and take %.03f second(s) to fetch", pageWindow,
				pageWindow * maxDocuments, pageWindow * batchSizeInBytes, pageWindow * batchTime));

		return pageWindow * maxDocuments;

	}

}

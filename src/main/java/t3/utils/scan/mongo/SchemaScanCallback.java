/*
 * Handles the end of a paged schema scan by building a schema from the documents held in the query
 * state, whether the scan completed, was cancelled or failed. The schema is named
 * database.collection, such as shop.orders, and passed on with a cancelled flag that is true for
 * both cancel and error.
 */
package t3.utils.scan.mongo;

import app.utils.QueryState;
import app.utils.document.RootDocument;
import t3.utils.r.cursor.BatchListener;
import t3.utils.scan.ComparisonLoader;
import t3.utils.scan.SchemaScanListener;

class SchemaScanCallback
implements BatchListener {
	final boolean flatten;
	final String database;
	final String collection;
	final SchemaScanListener callback;
	final ComparisonLoaderImpl owner;

	SchemaScanCallback(ComparisonLoaderImpl comparisonLoaderImpl, boolean convertNames, String database,
			String collectionName, SchemaScanListener callback) {
		this.owner = comparisonLoaderImpl;
		this.flatten = convertNames;
		this.database = database;
		this.collection = collectionName;
		this.callback = callback;
	}

	@Override
	public void onComplete(QueryState qs) {
		finish(qs, false);
	}

	@Override
	public void onCancelled(QueryState qs) {
		finish(qs, true);
	}

	@Override
	public void onError(QueryState qs, Throwable thrown) {
		finish(qs, true);
	}

	private void finish(QueryState qs, boolean cancelled) {
		// done is set before the schema is built, so it is already true if buildSchema throws.
		this.owner.done = true;
		RootDocument schema = ComparisonLoader.buildSchema(qs.getResult().getDocuments(), this.flatten);
		schema.setName(this.database + "." + this.collection);
		this.callback.schemaScanDone(schema, cancelled);
	}
}

/*
 * Background job that finds one index by name on a collection and shows its properties in the
 * view. It reads every index description and converts each one with a matching name into a
 * document titled "(1) {index properties}". The documents go into a QueryState built on a find
 * query for that collection, which is handed to the view on the UI thread.
 */
package t3.utils.docsview.mongo;

import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;

import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import t3.utils.async.Job;
import t3.utils.aj.query.FindQuery;
import app.utils.docsview.ProgressCallback;
import app.utils.document.RootDocument;

class IndexInfoTask extends Job {

	final DocsViewControllerMongo owner;
	final MongoConnection connection;
	final String databaseName;
	final String collectionName;
	final String indexName;
	final ProgressCallback view;

	IndexInfoTask(DocsViewControllerMongo owner, MongoConnection connection,
			String databaseName, String collectionName, String indexName,
			ProgressCallback view) {
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.indexName = indexName;
		this.view = view;
	}

	@Override
	public void doWork() {
		MongoClient client = (MongoClient) connection.getClient();
		List<DBObject> infos = client.getDB(databaseName)
				.getCollection(collectionName).getIndexInfo();
		String targetDbName = "";
		String targetCollectionName = "";
		List<RootDocument> docs = new ArrayList<>();

		for (DBObject info : infos) {
			// Calling equals on indexName tolerates a description without a name, but indexName
			// itself must not be null. The target names are set only on a match, so with no match
			// the find query gets empty names and the view gets an empty result.
			if (indexName.equals(info.get("name"))) {
				targetDbName = databaseName;
				targetCollectionName = collectionName;
				RootDocument doc = DocumentConverter
						.toDocument(info, "");
				doc.setName("(1) {index properties}");
				docs.add(doc);
			}
		}
		FindQuery findQuery = FindQuery
				.forConnection(connection, targetDbName,
						targetCollectionName);

		QueryState queryState = new QueryState(findQuery);
		for (RootDocument node : docs) {
			queryState.addEntry(node);
		}
		// The view is touched only on the UI thread. Its busy state is reset before onResult is
		// called with selectFirst false.
		view.asyncExecOnUiThread(() -> {
			view.resetBusyState();
			view.onResult(queryState, false);
		});
	}
}

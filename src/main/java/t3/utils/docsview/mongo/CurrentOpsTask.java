/*
 * Fetches the server's in-progress operations on a background job and turns each entry into a
 * named document in a shared QueryState. The caller supplies that QueryState, a one-slot
 * errorHolder array and the OperationHandle. doWork fills the list and writes any driver or server
 * error message into errorHolder[0], so a completion step that runs afterwards can read both.
 * Servers from 3.2 on are asked with the currentOp admin command. Older servers are queried
 * through the $cmd.sys.inprog collection of either the given database or the first one listed.
 */
package t3.utils.docsview.mongo;

import java.util.List;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.ReadPreference;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import app.utils.CurrentOpQuery;
import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import t3.utils.async.Job;
import app.utils.docsview.OperationHandle;
import app.utils.document.RootDocument;

class CurrentOpsTask extends Job {

	final DocsViewControllerMongo owner;
	final MongoConnection connection;
	final CurrentOpQuery filter;
	final boolean includeAllOps;
	final String databaseName;
	/**
	 * Only slot 0 is written, and it holds a message already formatted by
	 * owner.currentOpsErrorMessage.
	 */
	final String errorHolder[];
	final QueryState documentList;
	final OperationHandle resultSet;

	CurrentOpsTask(DocsViewControllerMongo owner, MongoConnection connection,
			CurrentOpQuery filter, boolean includeAllOps, String databaseName,
			String[] errorHolder, QueryState documentList, OperationHandle resultSet) {
		this.owner = owner;
		this.connection = connection;
		this.filter = filter;
		this.includeAllOps = includeAllOps;
		this.databaseName = databaseName;
		this.errorHolder = errorHolder;
		this.documentList = documentList;
		this.resultSet = resultSet;
	}

	@Override
	public void doWork() {
		MongoClient mongoClient = (MongoClient) connection.getClient();
		DBObject doc = null;

		// With no filter the query asks for every operation through $all; otherwise the filter's
		// map is the whole query body.
		BasicDBObject query = filter == null ? new BasicDBObject("$all", true)
				: new BasicDBObject(filter.toMap());
		// $ownOps is added only when includeAllOps is set and the server is at least 3.2.9.
		if (includeAllOps && connection.isVersionAtLeast(3, 2, 9)) {
			query.put("$ownOps", true);
		}
		try {
			if (connection.isVersionAtLeast(3, 2)) {
				BasicDBObject command = new BasicDBObject("currentOp", 1);
				// The query fields are merged in after the currentOp key, so the command name
				// stays the first key, which MongoDB requires of a command document.
				command.putAll((BSONObject) query);
				doc = mongoClient.getDB("admin").command(command);
			} else {
				String dbName = "";
				// Without a database name the first listed database is used. If listing fails with
				// a MongoException, the names are read again through the listDatabases command on
				// admin with primary-preferred reads.
				if (databaseName == null) {
					try {
						dbName = Lists.newArrayList(mongoClient.listDatabaseNames()).get(0);
					} catch (MongoException me) {
						// retry with primary-preferred reads
						List databases = (List) mongoClient.getDB("admin")
								.command(new BasicDBObject("listDatabases", 1), ReadPreference.primaryPreferred()).get("databases");
						dbName = (String) ((BSONObject) databases.get(0)).get("name");
					}
				} else {
					dbName = databaseName;
				}
				doc = mongoClient.getDB(dbName).getCollection("$cmd.sys.inprog").findOne(query);
			}
		} catch (MongoException ex) {
			// A driver error leaves doc null, so no entries are added, but the selection below is
			// still set.
			errorHolder[0] = owner.currentOpsErrorMessage(ex.getMessage());
		}
		// The selection is set before the null check, so documentList carries resultSet even when
		// the call failed.
		documentList.setSelection(resultSet);
		if (doc != null) {
			if (doc.containsField("inprog")) {
				Object objInProg = doc.get("inprog");
				if (objInProg instanceof BasicBSONList) {
					BasicBSONList inprog = (BasicBSONList) objInProg;
					// Entries are numbered from 1 in server order; entries that are not documents
					// are skipped and use no number.
					int count = 0;
					for (Object next : inprog) {
						if (next instanceof BSONObject) {
							RootDocument nextDoc = DocumentConverter
									.toDocument((BSONObject) next,
											"");
							// Makes opid the identifying field of each operation document.
							nextDoc.setIdKey("opid");
							// Example: an entry with opid 42 and desc "conn7" is named "(1) {42
							// conn7}"; without desc it is "(1) {42}".
							String name = "(" + (++count) + ") {"
									+ nextDoc.getChild("opid");
							if (nextDoc.hasField("desc")) {
								name = name + " "
										+ nextDoc.getChild("desc")
												.getValue().toString();
							}
							nextDoc.setName(name + "}");
							documentList.addEntry(nextDoc);
						}
					}
				}
			}
			// When the reply has both fields, errmsg is used and err is ignored.
			if (doc.containsField("errmsg")) {
				errorHolder[0] = owner.currentOpsErrorMessage(doc.get("errmsg").toString());
			} else if (doc.containsField("err")) {
				errorHolder[0] = owner.currentOpsErrorMessage(doc.get("err").toString());
			}
		}
	}
}

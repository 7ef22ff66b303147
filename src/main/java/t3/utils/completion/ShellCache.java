/*
 * Caches completion data taken from a Mongo shell: database names, collection names for each
 * database expression, and field names for each collection, collected from recently inserted
 * documents. Each public lookup reads the shell status and takes the lock. If that status differs
 * from the one the previous lookup saw, it clears all three caches. On a miss it runs a printjson
 * or find command through the shell and parses the JSON text that comes back. A failed command or
 * unparseable output leaves the entry absent, so the next lookup tries again.
 */
package t3.utils.completion;

import com.google.common.base.Strings;
import com.mongodb.BasicDBList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

import app.utils.EnvironmentElement;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shell.status.MongoShell;
import t3.utils.shell.status.ShellResult;
import t3.utils.shell.status.ShellStatus;
import t3.utils.shelljson.JsonParseException;

public class ShellCache {
	/**
	 * Shared by every lookup. It runs while the lock is held, including from cacheSamples.
	 */
	private final ExtendedJsonParser jsonParser = new ExtendedJsonParser();
	/**
	 * Number of newest documents read from a collection when collecting its field names.
	 */
	private final int sampleLimit = 10;
	private final MongoShell shell;
	/**
	 * Reentrant, so cacheSamples can lock again while getFieldsFor already holds the lock.
	 */
	private final Lock lock = new ReentrantLock();
	private final List databaseNames = new ArrayList();
	/**
	 * Keyed by the sibling-database expression string. Each value is the list of collection-name
	 * elements.
	 */
	private final Map collectionNamesCache = new HashMap();
	/**
	 * Keyed by the collection expression. Each value maps a dotted prefix (empty for top level) to
	 * a name-sorted list of field-key elements.
	 */
	private final Map fieldsCache = new HashMap();
	/**
	 * Status seen by the previous lookup. A different status on the next lookup clears every
	 * cache.
	 */
	private ShellStatus lastShellStatus;


	public ShellCache(MongoShell shell) {
		this.shell = shell;
	}

	/**
	 * Escapes the name for a JavaScript string literal, so a quote inside the name stays part of
	 * the literal instead of ending it.
	 */
	private static String siblingDbExpr(String db) {
		// db.getSiblingDB(dbName)
		return "db.getSiblingDB(\"" + StringEscapeUtils.escapeEcmaScript(db) + "\")";
	}

	/**
	 * Returns the cache's own list rather than a copy, so a later clear or refill changes what
	 * callers hold.
	 */
	public List getDatabaseNames() {
		ShellStatus status = shell.getShellStatus();
		lock.lock();
		if(lastShellStatus != null && !lastShellStatus.equals(status)) {
			this.databaseNames.clear();
			this.collectionNamesCache.clear();
			this.fieldsCache.clear();
			Logger.debug("Shell status changed from previous status '" + lastShellStatus + "' to current status '" + status + "', so database elements cache.");
		}
		try {
			// An empty list counts as a miss, so a failed command or an empty result is queried
			// again on the next call.
			if(databaseNames.isEmpty()) {
				ShellResult result = shell.executeCommand("printjson({ names: db._mongo.getDBNames() })", false);
				if(result.getShellStatus().getStatusOk()) {
					String resultText = result.getText();
					try {
						BSONObject ans = jsonParser.parse(resultText);
						Object names = ans.get("names");
						if(names instanceof BasicDBList) {
							List n2 = toNamedItems((BasicDBList) names, "database-name");
							this.databaseNames.addAll(n2);
						}
					} catch(JsonParseException err) {
						Logger.error(err, "Error while parsing database names.");
					}
				}
			}
		} finally {
			lock.unlock();
		}
		lastShellStatus = status;
		return databaseNames;
	}

	public List getCollectionNames(String database) {
		return getCollectionNamesFor(siblingDbExpr(database));

	}

	/**
	 * Accepts any shell expression that yields a database. Blank input returns null without taking
	 * the lock or reading the status.
	 */
	public List getCollectionNamesFor(String siblingDbExpr) {
		if(StringUtils.isBlank(siblingDbExpr)) {
			return null;
		}
		ShellStatus status = shell.getShellStatus();
		lock.lock();
		if(lastShellStatus != null && !lastShellStatus.equals(status)) {
			this.databaseNames.clear();
			this.collectionNamesCache.clear();
			this.fieldsCache.clear();
			Logger.debug("Shell status changed from previous status '" + lastShellStatus + "' to current status '" + status + "', so flushed collection elements cache.");
		}
		List cachedCollectionNames;
		try {
			// Only a successful parse puts an entry, so after a failure this returns null and the
			// next call retries.
			if(!collectionNamesCache.containsKey(siblingDbExpr)) {
				ShellResult result = shell.executeCommand("printjson({ names: " + siblingDbExpr + ".getCollectionNames() })", false);
				if(result.getShellStatus().getStatusOk()) {
					String resultText = result.getText();
					try {
						BSONObject ans = jsonParser.parse(resultText);
						Object isaList = ans.get("names");
						if(isaList instanceof BasicDBList) {
							List collectionNames = toNamedItems((BasicDBList) isaList, "collection-name");
							collectionNamesCache.put(siblingDbExpr, collectionNames);
						}
					} catch(JsonParseException err) {
						Logger.error(err, "Error while parsing collection names.");
					}
				}
			}
			// Read inside the lock, so a clear from another lookup cannot land between the fill
			// and this read.
			cachedCollectionNames = (List) collectionNamesCache.get(siblingDbExpr);
		} finally {
			lock.unlock();
		}
		lastShellStatus = status;
		return cachedCollectionNames;
	}

	public Map getFields(String database, String collection) {
		return getFieldsOf(siblingDbExpr(database), collection);
	}

	public Map getFieldsOf(String siblingDbExpr, String collection) {
		// Produces siblingDb.getCollection("name"), with the collection name escaped the same way
		// as database names.
		return getFieldsFor(siblingDbExpr + ".getCollection(\"" + StringEscapeUtils.escapeEcmaScript(collection) + "\")");
	}

	public Map getFieldsFor(String collectionExpr) {
		// Blank input returns null without taking the lock or reading the status.
		if(StringUtils.isBlank(collectionExpr)) {
			return null;
		}
		ShellStatus status = shell.getShellStatus();
		lock.lock();
		if(lastShellStatus != null && !lastShellStatus.equals(status)) {
			this.databaseNames.clear();
			this.collectionNamesCache.clear();
			this.fieldsCache.clear();
			Logger.debug("Shell status changed from previous status '" + lastShellStatus + "' to current status '" + status + "', so flushed field elements cache.");
		}
		Map fields;
		try {
			if(!fieldsCache.containsKey(collectionExpr)) {
				// Reads the ten newest documents by descending _id. Each is printed by tojson in
				// compact form, so cacheSamples can parse one document per line.
				ShellResult sampledDocuments = shell.executeCommand(collectionExpr + ".find().sort({_id: -1}).limit(" + sampleLimit + ")" + ".forEach(function(f) { print(tojson(f, '', true)); })", false);
				cacheSamples(collectionExpr, sampledDocuments);
			}
			fields = (Map) fieldsCache.get(collectionExpr);
		} finally {
			lock.unlock();
		}
		lastShellStatus = status;
		return fields;
	}

	/**
	 * Only a successful command with at least one parsed line creates a cache entry. Otherwise the
	 * collection is sampled again next time.
	 */
	private void cacheSamples(String collectionExpr, ShellResult findResult) {

		if(findResult.getShellStatus().getStatusOk()) {
			List samples = new ArrayList(sampleLimit);
			for(String line : Strings.nullToEmpty(findResult.getText()).split("\\n")) {
				line = line.trim();
				if(!line.isEmpty()) {
					try {
						samples.add(jsonParser.parse(line));
					} catch(Exception err) {
						Logger.debug(err, "Couldn't parse line '" + line + "'.");
						// Stops at the first unparseable line but keeps the documents parsed
						// before it.
						break;
					}
				}
			}

			if(samples.isEmpty()) {
				// no samples to go by?
				Logger.debug("Couldn't parse any lines, ignoring. Text was:\n" + findResult.getText());
				return;
			}

			Map fields = collectFields(samples);
			// Locks again, which the reentrant lock allows when this is reached from getFieldsFor.
			lock.lock();
			try {
				fieldsCache.put(collectionExpr, fields);
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Merges the keys of all samples, grouped by path. For example, {a: 1, b: {c: 2}} and {a: 3,
	 * d: [1]} give "" -> [a, b, d] and "b" -> [c].
	 */
	private Map collectFields(List samples) {

		Map fields = new HashMap();

		for(BSONObject document : (List<BSONObject>) samples) {
			// Used as a stack, so embedded documents are walked depth first. Order does not change
			// the result, because each prefix has its own map.
			Deque documentQueue = new ArrayDeque();
			documentQueue.push(new PrefixedDocument(document, ""));
			while(!documentQueue.isEmpty()) {
				PrefixedDocument current = (PrefixedDocument) documentQueue.pop();
				for(String k : (Set<String>) current.document.keySet()) {
					Map fieldPrefix = (Map) fields.get(current.prefix);
					if(fieldPrefix == null) {
						fields.put(current.prefix, fieldPrefix = new HashMap());
					}
					// The first sample that shows a key supplies its element, and later duplicates
					// are ignored.
					if(!fieldPrefix.containsKey(k)) {
						fieldPrefix.put(k, new EnvironmentElement(k, "field-key", ""));
					}
					Object field = current.document.get(k);
					Logger.debug(k + ": " + (field == null ? null : field.getClass()));
					// Arrays are BSON objects too, but they are not entered, so their indexes
					// never appear as fields.
					if(field instanceof BSONObject && !(field instanceof BasicBSONList)) {
						// recurse into embedded document
						String prefix = k;
						// Top-level keys keep their bare name, and deeper ones join with dots: key
						// c inside b gets prefix b, and d inside that gets b.c.
						if(StringUtils.isNotBlank(current.prefix)) {
							prefix = current.prefix + "." + prefix;
						}
						documentQueue.push(new PrefixedDocument((BSONObject) field, prefix));
					}
				}
			}
		}

		Map ans = new HashMap();
		for(String prefix : (Set<String>) fields.keySet()) {
			Map fieldsForPrefix = (Map) fields.get(prefix);
			ArrayList elementsForPrefix = new ArrayList(fieldsForPrefix.values());
			Collections.sort(elementsForPrefix, Comparator.comparing(EnvironmentElement::getName));
			ans.put(prefix, elementsForPrefix);
		}
		return ans;
	}

	/**
	 * Keeps only String entries and wraps each one as an element of the given kind.
	 */
	private static List toNamedItems(BasicDBList isaList, String kind) {
		return (List) isaList.stream().filter(String.class::isInstance).map(String.class::cast).map((String name) -> {
			return new EnvironmentElement(name, kind);
		}).collect(Collectors.toList());
	}

}

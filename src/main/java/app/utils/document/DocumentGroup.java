package app.utils.document;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import app.utils.TextUtils;
import app.utils.ValueAdapter;
import app.utils.connman.MongoConnection;

/**
 * A named group of documents, optionally identified by a key.
 */
public class DocumentGroup {

	/** The underlying ArrayList */
	protected List documents = new ArrayList();

	/** This object's name */
	protected String name;
	
	/**
	 * Null for name-only groups; create() sets it to a hex MD5.
	 */
	private final String key;

	/**
	 * Visibility flag of this group.
	 */
	protected boolean visible = false;

	private DocumentGroup(String name, String key) {
		this.name = name;
		this.key = key;
		this.documents = new ArrayList();
	}
	
	public List<RootDocument> getDocuments() {
		return documents;
	}

	public void setDocuments(List documents) {
		// Stores the given list itself, so later changes to it show up in this group.
		this.documents = documents;
	}
	
	public void addDocument(RootDocument document) {
		documents.add(document);
	}

	public void addAll(Collection collection) {
		documents.addAll(collection);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int size() {
		return documents.size();
	}
	
	public RootDocument first() {
		if (documents.size() == 0)
			return null;
		return (RootDocument) documents.get(0);
	}
	
	public int indexOf(RootDocument document) {
		for (int i = 0, n = documents.size(); i < n; i++)
			if (documents.get(i) == document)
				return i;
		return -1;
	}

	public void setDocument(int index, RootDocument document) {
		documents.set(index, document);
	}

	public RootDocument getDocument(int index) {
		// A negative index is not checked and throws from get.
		if (index >= documents.size())
			return null;
		return (RootDocument) documents.get(index);
	}
	
	/**
	 * Find a Document in this group by the value of its ID element.
	 * 
	 * @param value the object value we're searching for
	 * @return the Document, or null if none was found
	 */
	@Deprecated
	public RootDocument findByValue(Object value) {
		if (value == null)
			return null;
		for (int i = 0, n = documents.size(); i < n; i++) {
			RootDocument document = (RootDocument) documents.get(i);
			if (value.equals(document.getIdValue()))
				return document;
		}
		return null;
	}

	public RootDocument findByKey(Object key, ValueAdapter adapter) {
		if (key == null)
			return null;
		for (int i = 0, n = documents.size(); i < n; i++) {
			RootDocument document = (RootDocument) documents.get(i);
			Object value = document.getIdValueAs(adapter);
			// The key is compared with the ID after it has been converted by the adapter, so it
			// must be in the form the adapter returns.
			if (key.equals(value))
				return document;
		}
		return null;
	}
	
	public boolean removeDocument(RootDocument document) {
		// Uses equals, whereas indexOf compares by identity.
		return documents.remove(document);
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public Object[] toArray() {
		return documents.toArray();
	}
	
	public FieldType mostCommonType(String path) {
		Map typeMap = new HashMap(); 

		// STRING is seeded with 0 so it wins ties and is returned when no document has the path.
		typeMap.put(FieldType.STRING, 0);
		FieldType mostCommon = FieldType.STRING;
		
		for (RootDocument doc : (List<RootDocument>) documents) {
			DocumentNode node = doc.resolveDotPath(path);
			if (node == null)
				continue;
			Integer count = (Integer) typeMap.get(node.getType());
			// The first sighting of a type counts as 1, the same as every later sighting.
			count = count == null ? 1 : ++count; 
			typeMap.put(node.getType(), count);
			if (count > (Integer) typeMap.get(mostCommon)) {
				mostCommon = node.getType();
			}
		}
		
		return mostCommon;
	}

	public void clear() {
		documents.clear();
	}
	
	public Optional<String> getKey() {
		return Optional.ofNullable(key);
	}
	
	/*
	 * Static factory methods and builders
	 */

	/**
	 * DocumentGroup with an empty name
	 */
	public static DocumentGroup empty() {
		return DocumentGroup.ofName("");
	}

	/**
	 * Construct a DocumentGroup with a name.
	 */
	public static DocumentGroup ofName(String name) {
		return new DocumentGroup(name, null);
	}

	/**
	 * Construct a DocumentGroup keyed by a hash of connection, database and collection
	 */
	public static DocumentGroup create(MongoConnection connection, String database, String collection) {
		String connectionName = Optional.ofNullable(connection)
				.map(c -> c.getId().toString())
				.orElse("");
		// NUL separators keep the parts from running together, so ("ab","c") and ("a","bc") give
		// different keys.
		String key = connectionName + "\0" + TextUtils.toStringOrEmpty(database) + "\0"
				+ TextUtils.toStringOrEmpty(collection);

		String hash = Hashing.md5().hashString(key, StandardCharsets.UTF_8).toString();

		return new DocumentGroup(collection, hash);
	}
}

package app.utils.document;

import java.util.ArrayList;
import java.util.Arrays;

import app.utils.ValueAdapter;

/**
 * Container object representing a document with an ID field.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class RootDocument extends ObjectNode {

	/** The name of the ID key */
	private String idKey;

	/** A position value of this document */
	private int position;

	/**
	 * Set when a field is appended to the document; signals that the
	 * document has changed.
	 */
	protected volatile boolean dirty = false;

	/*
	 *  Indicates if document is new
	 */
	public boolean isNew = false;
	
	public RootDocument() {
		// The empty idKey means getIdElement looks up a child named "".
		this("", "");
	}

	public RootDocument(String name, String idKey) {
		super(name);
		this.idKey = idKey;
		this.root = this;
		this.type = FieldType.DOCUMENT;
		this.position = 0;
	}
	
	// Root, type and position are not set here, unlike the name/idKey constructor.
	public RootDocument(ObjectNode obj) {
		super(obj);
		this.idKey = "";
	}
	
	public RootDocument(RootDocument doc) {
		super(doc);
		this.idKey = doc.idKey;
		this.dirty = doc.dirty;
		this.isNew = doc.isNew;
	}
	
	// Returns what getChild gives for idKey; the two callers below treat null as no ID field.
	public DocumentNode getIdElement() {
		return getChild(idKey);
	}
	
	public Object getIdValue() {
		DocumentNode idNode = getIdElement();
		if (idNode == null)
			return null;
		return idNode.getValue();
	} 
	
	// Null when there is no ID field; otherwise the adapter decides what is returned.
	public Object getIdValueAs(ValueAdapter adapter) {
		DocumentNode idNode = getIdElement();
		if (idNode == null)
			return null;
		return idNode.accept(adapter);
	} 

	public String getIdKey() {
		return idKey;
	}
	
	/**
	 * Sort the field nodes. For this over-ridden class, the id must remain
	 * the first element in the sort, while all the remaining elements are
	 * sorted as normal.
	 */
	@Override
	protected void sortFields() {
		ArrayList fields = (ArrayList) value;
		// toArray fills a new array, so sorting it leaves the stored field order in value
		// unchanged.
		sortedFields = new DocumentNode[0];
		sortedFields = (DocumentNode[]) fields.toArray(sortedFields);
		// An ID field in first position stays fixed, and only the fields after it are sorted.
		int startFromIndex = fields.size();
		if (fields.size() != 0 && ((DocumentNode) fields.get(0)).name.equals(idKey))
			startFromIndex = 1;
		else
			startFromIndex = 0;
		// For an empty document the range is 0 to 0 and nothing is sorted; with fields [id, b, a]
		// only b and a are reordered.
		Arrays.sort(sortedFields, startFromIndex, fields.size(), fieldComparator);
	}

	/**
	 * Over-ridden to set dirty flag on
	 */
	@Override
	public void appendField(DocumentNode field) {
		// Only appends set the dirty flag; replacing or removing a field does not.
		dirty = true;
		super.appendField(field);
	}

	public void setIdKey(String idKey) {
		this.idKey = idKey;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public String getPath() {
		// Document does not have a path.
		return "";
	}

	/** The top-level fields, or every nested field in document order. */
	public java.util.List<DocumentNode> collectFields(boolean topLevelOnly) {
		// Either branch returns a new list, so callers may add or remove entries without changing
		// the document.
		return topLevelOnly ? new ArrayList<>(getFields()) : new ArrayList<>(flatten(false));
	}

	public DocumentNode[] getFieldArray() {
		return getFields().toArray(new DocumentNode[0]);
	}

	/** The paths of all fields in the order they were found. */
	public java.util.List<String> getFieldOrder() {
		java.util.List<String> order = new ArrayList<>();
		for (DocumentNode field : collectFields(false))
			order.add(field.getPath());
		return order;
	}
}

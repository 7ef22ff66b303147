/*
 * Models an object node whose value is an ArrayList of child DocumentNodes kept in insertion
 * order. A lazily built array of those children, sorted by name, is cached in sortedFields. Each
 * mutator in this class resets that cache to null, and getSortedFields or getNextField rebuild it
 * on demand with fieldComparator. Inserting or replacing a child rewires its parent, root and
 * container so it joins this node's tree.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Holds a list of child fields.
 */
public class ObjectNode extends Container {

	/**
	 * Null means stale. Edits made directly on the list returned by getFields do not reset this
	 * cache.
	 */
	protected DocumentNode[] sortedFields = null;
	protected NameComparator fieldComparator = new NameComparator();

	public ObjectNode(String name) {
		super(name, FieldType.OBJECT);
		value = new ArrayList<>();
	}
	
	public ObjectNode(DocumentNode root, String name) {
		super(root, name, FieldType.OBJECT);
		value = new ArrayList<>();
	}
	
	/**
	 * Shares the orig node's sorted array and comparator by reference rather than copying them.
	 */
	public ObjectNode(ObjectNode orig) {
		super(orig);
		sortedFields = orig.sortedFields;
		fieldComparator = orig.fieldComparator;
	}

	public void appendField(DocumentNode field) {
		insertField(getFields().size(), field);
	}
	
	/**
	 * The child gets this node as parent but inherits this node's container, not this node. The
	 * index follows List.add rules, so it must lie between 0 and the current size.
	 */
	public void insertField(int index, DocumentNode field) {
		field.parent = this;
		field.root = root;
		field.container = container;
		getFields().add(index, field);
		sortedFields = null;
	}
	
	/**
	 * Matches by identity rather than equals and replaces only the first occurrence. When oldField
	 * is absent, it returns false and leaves the list and cache untouched.
	 */
	public boolean replaceField(DocumentNode oldField, DocumentNode newField) {
		List<DocumentNode> children = getFields();
		for (int i = 0, len = children.size(); i < len; i++) {
			if (children.get(i) == oldField) {
				newField.parent = this;
				newField.root = root;
				newField.container = container;
				sortedFields = null;
				children.set(i, newField);
				return true;
			}
		}
		return false;
	}

	/**
	 * List.remove matches by equals. The cache is cleared even when nothing is removed.
	 */
	public boolean removeField(DocumentNode field) {
		sortedFields = null;
		return getFields().remove(field);
	}
	
	/**
	 * Removes only the first child whose name equals fieldName, so later children with the same
	 * name stay.
	 */
	public boolean removeFieldByName(String fieldName) {
		List<DocumentNode> fields = getFields();
		for (int i = 0, len = fields.size(); i < len; i++) {
			DocumentNode field = fields.get(i);
			if (field.getName().equals(fieldName)) {
				fields.remove(i);
				sortedFields = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null both when no child has that name and when the child's value is null; hasField
	 * tells the two cases apart.
	 */
	public Object getFieldValue(String fieldName) {
		DocumentNode field = getChild(fieldName);
		if (field == null) {
			return null;
		}
		return field.getValue();
	}

	@Override
	public void addChild(DocumentNode childNode) {
        appendField(childNode);
	}

	/**
	 * Fields in storage order.
	 */
	@SuppressWarnings("unchecked")
	public List<DocumentNode> getFields() {
		return (List<DocumentNode>)value;
	}

	public DocumentNode[] getSortedFields() {
		if (sortedFields == null)
			sortFields();
		return sortedFields;
	}

	/**
	 * toArray into a zero-length array allocates a new array of exactly the list size, so sorting
	 * it never reorders the stored fields.
	 */
	protected void sortFields() {
		sortedFields = new DocumentNode[0];
		sortedFields = (DocumentNode[])getFields().toArray(sortedFields);
		Arrays.sort(sortedFields, fieldComparator);
	}

	@Override
	public boolean hasChildren() {
		return getFields().size() > 0;
	}

	@Override
	public int childCount() {
		return getFields().size();
	}

	@Override
	public DocumentNode getChild(String fieldName) {
		// A linear scan that returns the first match, so when names repeat, the later fields
		// cannot be reached by name.
		for (DocumentNode field : getFields()) {
			if (field.name.equals(fieldName))
				return field;
		}
		return null;
	}

	/**
	 * Returns the field following the given field in storage order; if the given field is
	 * the last one, the field before it, or this object if there is none.
	 */
	public DocumentNode getPreviousField(DocumentNode theField) {
		// If theField is not a child, found is never set, so the result is the last field in
		// storage order, or this object when there are no fields.
		DocumentNode thePreviousField = this;
		boolean found = false;
		for (DocumentNode field : getFields()) {
			if (found)
				return field;
			if (field == theField)
				found = true;
			else
				thePreviousField = field;
		}
		return thePreviousField;
	}

	/**
	 * Returns the field following the given field in sorted order; if the given field is
	 * the last one, the field before it, or this object if there is none.
	 */
	public DocumentNode getNextField(DocumentNode theField) {
		// Rebuilds the cache directly when it is stale. As in getPreviousField, an absent theField
		// yields the last sorted field, or this object when there are none.
		if (sortedFields == null)
			sortFields();
		DocumentNode theNextField = this;
		boolean found = false;
		for (DocumentNode field : sortedFields) {
			if (found)
				return field;
			if (field == theField)
				found = true;
			else
				theNextField = field;
		}
		return theNextField;
	}

	public boolean hasField(String name) {
		return getChild(name) != null;
	}

	/**
	 * Sets the mode on this node, then on each direct child, so it spreads down as far as the
	 * children's own setMatchMode overrides carry it.
	 */
	@Override
	public void setMatchMode(DiffType matchMode) {
		super.setMatchMode(matchMode);
		for (DocumentNode e: getFields()) {
			e.setMatchMode(matchMode);
		}
	}

	/**
	 * Counts only unmarked fields; for example, three fields with one marked print "{ 2 fields }".
	 */
	@Override
	public String toString() {
		int len = 0;
		for (DocumentNode field : getFields()) {
			if (!field.isMarked()) {
				len++;
			}
		}
		return "{ " + len + " fields }";
	}

	@Override
	public Collection getChildren() {
		return getFields();
	}

}

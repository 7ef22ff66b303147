/*
 * Keeps an array's elements in the ArrayList held in the inherited value field, in position order.
 * Each element's name is its index as a string. Every insertion path (append, replaceByName,
 * setAt, addChild) points the element's parent and container at this array, gives it this array's
 * root and sets its name from the index. The remove methods leave later elements with their old
 * names until renumberElements is called, and getChild finds elements by those names. fieldTypes
 * lets containsType answer without a scan.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ArrayNode extends Container {

	/**
	 * Gains the type of each element added by append, replaceByName or setAt; nothing in this
	 * class removes an entry.
	 */
	private final Set fieldTypes = EnumSet.noneOf(FieldType.class);

	public ArrayNode(String name) {
		super(name, FieldType.ARRAY);
		this.value = new ArrayList();
	}

	/**
	 * Fills the array with size placeholder ObjectNodes, so setAt or replaceByName can later
	 * overwrite any index from 0 to size-1.
	 */
	public ArrayNode(String name, int size) {
		super(name, FieldType.ARRAY);
		this.value = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			this.append(new ObjectNode("placeholder"));
		}
		renumberElements();
	}

	/**
	 * Add an element to the end of the array.
	 */
	public void append(DocumentNode element) {
		ArrayList elements = (ArrayList) value;
		element.parent = this;
		element.root = this.root;
		element.container = this;
		// The name is the index the element is about to take: with 3 elements present, the new one
		// is named "3".
		element.name = String.valueOf(elements.size());
		elements.add(element);
		fieldTypes.add(element.getType());
	}
	
	public boolean replaceByName(DocumentNode key, DocumentNode element) {
		ArrayList elements = (ArrayList) value;
		int i = -1;
		try {
			// The key node's name is used as the index; a non-numeric name returns false and
			// leaves the array unchanged.
			i = Integer.parseInt(key.getName());
		} catch (NumberFormatException e) {
			return false;
		}
		elements.set(i, element);
		element.parent = this;
		element.root = this.root;
		element.container = this;
		element.name = String.valueOf(i);
		fieldTypes.add(element.getType());
		return true;
	}

	public boolean setAt(String index, DocumentNode child) {
		ArrayList elements = (ArrayList) value;
		int i = -1;
		try {
			// Same steps as replaceByName, but the index comes straight from a string, so "2"
			// overwrites the element at position 2.
			i = Integer.parseInt(index);
		} catch (NumberFormatException e) {
			return false;
		}
		elements.set(i, child);
		child.parent = this;
		child.root = this.root;
		child.container = this;
		child.name = String.valueOf(i);
		fieldTypes.add(child.getType());
		return true;
	}

	@Override
	public Collection getChildren() {
		return (List) value;
	}

	@Override
	public DocumentNode getChild(String name) {
		List<DocumentNode> elements = (List<DocumentNode>) value;
		// Linear scan comparing names, so the result follows the index-string names, which may lag
		// behind positions after a removal.
		for (DocumentNode element : elements)
			if (element.name.equals(name))
				return element;
		return null;
	}

	public List<DocumentNode> getElements() {
		return (List) value;
	}

	public DocumentNode getElement(int i) {
		ArrayList elements = (ArrayList) value;
		// An index at or past the end yields null instead of an exception.
		if (i >= elements.size())
			return null;
		return (DocumentNode) elements.get(i);
	}

	public DocumentNode getElementByIndex(String i) {
		int index;
		try {
			// A non-numeric string such as "x" gives null; "2" is handed to getElement(2).
			index = Integer.parseInt(i);
		} catch (NumberFormatException e) {
			return null;
		}
		return getElement(index);
	}

	public boolean containsType(FieldType t) {
		return fieldTypes.contains(t);
	}

	public DocumentNode getFirst() {
		ArrayList elements = (ArrayList) value;
		if (elements.size() == 0)
			return null;
		return (DocumentNode) elements.get(0);
	}

	public DocumentNode getLast() {
		ArrayList elements = (ArrayList) value;
		if (elements.size() == 0)
			return null;
		return (DocumentNode) elements.get(elements.size() - 1);
	}

	public DocumentNode removeFirst() {
		ArrayList elements = (ArrayList) value;
		if (elements.size() == 0)
			return null;
		return (DocumentNode) elements.remove(0);
	}

	public DocumentNode removeLast() {
		ArrayList elements = (ArrayList) value;
		if (elements.size() == 0)
			return null;
		return (DocumentNode) elements.remove(elements.size() - 1);
	}

	/**
	 * Out-of-range indices on either side give null; the removed element's siblings keep their old
	 * names.
	 */
	public DocumentNode removeAt(int index) {
		ArrayList elements = (ArrayList) value;
		if (index >= 0 && index < elements.size())
			return (DocumentNode) elements.remove(index);
		return null;
	}

	public void clear() {
		ArrayList elements = (ArrayList) value;
		elements.clear();
	}

	/**
	 * Compares by identity (==), not equals, so an equal but separate node is not found.
	 */
	public int indexOf(DocumentNode node) {
		ArrayList elements = (ArrayList) value;
		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) == node)
				return i;
		return -1;
	}

	@Override
	public boolean hasChildren() {
		ArrayList elements = (ArrayList) value;
		return elements.size() > 0;
	}

	@Override
	public int childCount() {
		ArrayList elements = (ArrayList) value;
		return elements.size();
	}

	/**
	 * Correct the index numbers of each element in the array to reflect its
	 * actual position in the array.
	 */
	public void renumberElements() {
		// After removeFirst on elements named "0", "1", "2", the survivors are named "1" and "2";
		// this loop renames them "0" and "1".
		ArrayList elements = (ArrayList) value;
		int size = elements.size();
		for (int i = 0; i < size; ++i) {
			DocumentNode element = (DocumentNode) elements.get(i);
			element.setName(String.valueOf(i));
		}
	}
	
	@Override
	public void addChild(DocumentNode n) {
		// Add a child element to the end of this array
		append(n);
	}

	/*
	 * This method marks the tree (ArrayNode) for document diff comparison. Override
	 * superclass method to force the application of it to children nodes. 
	 */
	@Override
	public void setMatchMode(DiffType type) {
		// Each element runs its own setMatchMode, so nested arrays that override it pass the mode
		// further down the tree.
		super.setMatchMode(type);
		List<DocumentNode> elements = (List<DocumentNode>) value;
		for (DocumentNode element : elements)
			element.setMatchMode(type);
	}
	
	public String toString() {
		int count = 0;
		List<DocumentNode> elements = (List<DocumentNode>) value;
		for (DocumentNode element : elements) {
			// Null slots count as elements. With three elements of which one is marked, the text
			// is "[ 2 elements ]".
			if (element == null || !element.isMarked()) {
				++count;
			}
		}
		return "[ " + count + " elements ]";
	}
	
	public boolean allElementsAreObjects() {
		// Stays true until a non-null OBJECT element is seen, so an empty or all-null array
		// returns false.
		boolean empty = true;
		List<DocumentNode> elements = this.getElements();
		for (DocumentNode element : elements) {
			if (element == null)
				continue;
			if (element.getType() == FieldType.OBJECT)
				empty = false;
			else
				return false;
		}
		return empty ? false : true;
	}
}

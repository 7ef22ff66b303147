/*
 * Keeps insertion order while refusing entries equal to one already present. Single adds go
 * through addIfAbsent, addAll filters against a snapshot, and index-based inserts or replacements
 * throw, so the only reordering is the swap behind moveUp and moveDown.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.stream.Collectors;

import app.utils.document.DocumentNode;

// List of fields that ignores duplicates and allows moving entries up and down
class UniqueFieldList extends ArrayList<DocumentNode> {
	
	/**
	 * contains scans the whole list, so each add costs time proportional to the size.
	 */
	public boolean addIfAbsent(DocumentNode fieldDescription) {
		if (!super.contains(fieldDescription)) {
			return super.add(fieldDescription);
		} else
			return false;
	}

	@Override
	public boolean addAll(Collection<? extends DocumentNode> fields) {
		// Drops entries already present using a hash snapshot, and the LinkedHashSet removes
		// repeats within the argument while keeping first occurrences. Adding [a, b, a] to [b]
		// appends only a. This relies on DocumentNode's hashCode agreeing with equals.
		var coll = new HashSet<DocumentNode>(this);
		return super.addAll(new LinkedHashSet<DocumentNode>(fields.stream().filter(item -> !coll.contains(item)).collect(Collectors.toList())));
	}

	@Override
	public boolean addAll(int index, Collection<? extends DocumentNode> fields) {
		throw new UnsupportedOperationException(this.getClass()+" does not support addAll(index, collection)");
	}

	@Override
	public DocumentNode set(int index, DocumentNode field) {
		throw new UnsupportedOperationException(this.getClass()+" does not support set(index, element)");
	}

	@Override
	public void add(int index, DocumentNode field) {
		throw new UnsupportedOperationException(this.getClass()+" does not support add(index, element)");
	}

	@Override
	public boolean add(DocumentNode fieldDescription) {
		return addIfAbsent(fieldDescription);
	}
	
	/**
	 * Index 0 and out-of-range indexes return false. For size 3, only indexes 1 and 2 can move up.
	 */
	public boolean moveUp(int i) {
		if (i < 1 || i > this.size()-1) 
			return false;
		swap(i,i-1);
		return true;
	}

	/**
	 * For size 3, only indexes 0 and 1 can move down, and an empty list rejects every index.
	 */
	public boolean moveDown(int i) {
		if (i < 0 || i > this.size()-2) 
			return false;
		swap(i,i+1);
		return true;
	}
	
	/**
	 * Uses super.set because this class's own set throws. A swap never changes which entries are
	 * present, so uniqueness still holds.
	 */
	private void swap(int i, int j) {
		var s = this.get(i);
		var p = this.get(j);
		super.set(j, s);
		super.set(i, p);
	}

}

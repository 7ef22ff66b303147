/*
 * Groups an optional database root with four lists (collections, buckets, views, system
 * collections) that all start empty, and derives from them an emptiness test, a presence check per
 * kind and a label for the first filled kind.
 */
package t3.dataman.actions;

import java.util.ArrayList;
import java.util.List;

import app.utils.TextUtils;
import t3.utils.navigator.DatabaseNode;

public class ClipboardState {

	DatabaseNode root;
	List collections;
	List buckets;
	List views;
	List systemCollections;


	public ClipboardState() {
		root = null;
		collections = new ArrayList();
		buckets = new ArrayList();
		views = new ArrayList();
		systemCollections = new ArrayList();
	}

	/**
	 * True only when root is null and all four lists are empty; a single entry anywhere makes it
	 * false.
	 */
	boolean isEmpty() {
		return root == null && collections.isEmpty() && buckets.isEmpty() && views.isEmpty() && systemCollections.isEmpty();
	}

	boolean hasRoot() {
		return root != null;
	}

	boolean hasCollections() {
		return !collections.isEmpty();
	}

	boolean hasBuckets() {
		return !buckets.isEmpty();
	}

	boolean hasViews() {
		return !views.isEmpty();
	}

	boolean hasSystemCollections() {
		return !systemCollections.isEmpty();
	}

	@Override
	public String toString() {
		// Kinds are tested in a fixed order, so a set root wins over every list, and a state
		// holding both collections and views is labelled from collections alone; with nothing set
		// the result stays empty.
		String result = "";
		if (this.hasRoot()) {
			result = "Collections/Views/Buckets";
		} else if (this.hasCollections()) {
			result = TextUtils.pluralizeIf("Collection", this.collections.size() == 1);
		} else if (this.hasBuckets()) {
			result = TextUtils.pluralizeIf("Bucket", this.buckets.size() == 1);
		} else if (this.hasViews()) {
			result = TextUtils.pluralizeIf("View", this.views.size() == 1);
		} else if (this.hasSystemCollections()) {
			result = TextUtils.pluralizeIf("System Collection", this.systemCollections.size() == 1);
		}
		return result;
	}
}

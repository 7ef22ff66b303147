package app.utils.document;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import app.utils.ValueAdapter;
import t3.utils.docloc.CopyDirection;

/**
 * Node in a document tree
 */
public class DocumentNode {
	/**
	 * Path segment that is skipped when resolving a path
	 */
	public static final String WILDCARD = "$";

	/**
	 * Extra settings, keyed by class
	 */
	private Map attachments = null;

	/**
	 * Node type
	 */
	protected FieldType type;

	/**
	 * Node name
	 */
	protected String name;

	/**
	 * Node value
	 */
	protected Object value;

	/**
	 * Root document for this node
	 */
	protected RootDocument root = null;

	/**
	 * Parent node
	 */
	protected DocumentNode parent = null;

	/**
	 * Flag for this node
	 */
	protected boolean flagged = false;

	/**
	 * Container node
	 */
	protected ArrayNode container = null;

	/**
	 * The diff mode for this node
	 */
	private DiffType matchMode = DiffType.IDENTICAL;

	/**
	 * Metadata direction
	 */
	private CopyDirection metadata;

	/**
	 * Operation flag
	 */
	private boolean marked;

	/**
	 * Mark cursor
	 */
	private DocumentNode cursor;

	/**
	 * @param name
	 *            node name or index
	 * @param type
	 *            field type
	 */
	public DocumentNode(String name, FieldType type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * @param name
	 * @param type
	 * @param value
	 */
	public DocumentNode(String name, FieldType type, Object value) {
		this(name, type);
		this.value = value;
	}

	/**
	 * @param parent
	 *            this node's parent node
	 * @param name
	 *            node name or index
	 * @param type
	 *            field type
	 */
	public DocumentNode(DocumentNode parent, String name, FieldType type) {
		this.parent = parent;
		this.name = name;
		this.type = type;
	}

	/**
	 * @param parent
	 *            this node's parent node
	 * @param name
	 *            node name or index
	 * @param type
	 *            field type
	 * @param value
	 */
	public DocumentNode(DocumentNode parent, String name, FieldType type, Object value) {
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	/**
	 * Shallow copy: parent, root, container and cursor are shared with the source node, and the
	 * copy is not added to the parent's children.
	 */
	public DocumentNode(DocumentNode from) {
		this.type = from.type;
		this.name = from.name;
		this.value = from.value;
		this.root = from.root;
		this.parent = from.parent;
		this.flagged = from.flagged;
		this.container = from.container;
		this.matchMode = from.matchMode;
		this.metadata = from.metadata;
		this.marked = from.marked;
		this.cursor = from.cursor;
	}

	/**
	 * @param attachmentClass
	 * @return optional of the attachment for that class
	 */
	public <T> Optional<T> findAttachment(Class<T> attachmentClass) {
		// Empty when no attachment has ever been stored, since the map is only created on the
		// first put.
		return Optional.ofNullable(attachments != null ? attachmentClass.cast(attachments.get(attachmentClass)) : null);
	}

	/**
	 * @param attachmentClass
	 * @return optional of the attachment for that class
	 */
	public <T> Optional<T> findAttachmentInAncestors(Class<T> attachmentClass) {
		// Checks this node first, then each parent upward, so the nearest attachment wins.
		for (DocumentNode n = this; n != null; n = n.getParent()) {
			Optional<T> opt = n.findAttachment(attachmentClass);
			if (opt.isPresent()) return opt;
		}
		return Optional.empty();
	}

	/**
	 * Returns or creates an attachment for this node
	 * 
	 * @param attachmentClass
	 * @param defaultValueCreator
	 * @return value for the class
	 */
	public Object getOrCreateAttachment(Class attachmentClass, Supplier defaultValueCreator) {
		ensureAttachments();
		// computeIfAbsent on the concurrent map creates at most one default per class, even under
		// racing callers.
		return attachments.computeIfAbsent(attachmentClass, k -> defaultValueCreator.get());
	}

	/**
	 * For adding extra settings attached to this node
	 * 
	 * @param attachmentClass
	 * @param setting
	 */
	public void putAttachment(Class attachmentClass, Object setting) {
		ensureAttachments();
		attachments.put(attachmentClass, setting);
	}

	/**
	 * Synchronized so two threads creating the map at once cannot each install their own and lose
	 * entries.
	 */
	private synchronized void ensureAttachments() {
		if (this.attachments == null) this.attachments = new ConcurrentHashMap();
	}

	/**
	 * Return type
	 * 
	 * @return field type
	 */
	public FieldType getType() {
		return type;
	}

	/**
	 * Set type
	 * 
	 * @param type
	 *            field type
	 */
	public void setType(FieldType type) {
		this.type = type;
	}

	/**
	 * Return value
	 * 
	 * @return data represented by this node
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Lets the adapter choose how this node's value is read.
	 */
	public Object accept(ValueAdapter visitor) {
		return visitor.getNodeValue(this);
	}

	/**
	 * Set value
	 * 
	 * @param value
	 *            data to be represented by this node
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Returns name
	 * 
	 * @return node name or index
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set name
	 * 
	 * @param name
	 *            node name or index
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns parent node
	 * 
	 * @return parent node
	 */
	public DocumentNode getParent() {
		return parent;
	}

	/**
	 * Leaf nodes have no children; container subclasses override this and the other child
	 * accessors.
	 */
	public boolean hasChildren() {
		return false;
	}

	/**
	 * Returns true if this node is a descendant of the provided node
	 * 
	 * @param node
	 * @return is this node descended from node?
	 */
	public boolean isDescendantOf(DocumentNode node) {
		// Starts at the parent, so a node is never its own descendant.
		for (DocumentNode n = parent; n != null; n = n.parent)
			if (n == node) return true;
		return false;
	}

	/**
	 * Returns number of children
	 * 
	 * @return number of child nodes owned by this node
	 */
	public int childCount() {
		return 0;
	}

	/**
	 * @param key
	 *            child node key (field name or index)
	 * @return child node for this key
	 */
	public DocumentNode getChild(String key) {
		return null;
	}

	/**
	 * @return all the other children of this node's parent
	 */
	public Collection getSiblings() {
		// Throws NullPointerException on a node with no parent.
		Collection siblings = new ArrayList();
		for (DocumentNode child : (Collection<DocumentNode>) parent.getChildren()) {
			// Identity comparison, so equal-valued siblings are still kept.
			if (child instanceof DocumentNode && child != this) siblings.add(child);
		}
		return siblings;
	}

	/**
	 * Return the flagged state of this node
	 * 
	 * @return node flagged
	 */
	public boolean isFlagged() {
		return flagged;
	}

	/**
	 * Set the flagged state of this node
	 * 
	 * @param select
	 *            flagged state of this node
	 */
	public void setFlagged(boolean select) {
		this.flagged = select;
	}

	public RootDocument getRoot() {
		return root;
	}

	public Object getRootValue() {
		return root != null ? root.getIdValue() : null;
	}

	public Object resolveWith(ValueAdapter visitor) {
		return root != null ? root.getIdValueAs(visitor) : null;
	}

	/**
	 * Returns path to this node in dot notation, minus top level
	 * 
	 * @return dotted path
	 */
	public String getPath() {
		// Stops below the Document, so a field "b" inside "a" yields "a.b" with no document name
		// in front.
		StringBuilder path = new StringBuilder(name);
		DocumentNode parent = this.parent;
		while (parent != null && !(parent instanceof RootDocument)) {
			path.insert(0, '.');
			path.insert(0, parent.name);
			parent = parent.parent;
		}
		return path.toString();
	}

	/**
	 * returns list of node names or indexes;
	 * 
	 * @return path segments
	 */
	public List getPathSegments() {
		// Built root-first, giving the same order as the dotted path from getPath.
		ArrayList result = new ArrayList();
		result.add(name);
		DocumentNode parent = this.parent;
		while (parent != null && !(parent instanceof RootDocument)) {
			result.add(0, parent.name);
			parent = parent.parent;
		}
		return result;
	}

	/**
	 * Holds the same nodes as getPathSegments names; resolvePathRange takes this list to match
	 * node types.
	 */
	public List getPathNodes() {
		ArrayList result = new ArrayList();
		result.add(this);
		DocumentNode parent = this.parent;
		while (parent != null && !(parent instanceof RootDocument)) {
			result.add(0, parent);
			parent = parent.parent;
		}
		return result;
	}

	public boolean isDocumentChild() {
		return parent != null && parent.getType() == FieldType.DOCUMENT;
	}

	/**
	 * True only when this node's dotted path equals the root document's id key.
	 */
	public boolean isAtRootPath() {
		String path = getPath();
		if (getRoot() == null) return false;
		return path.equals(getRoot().getIdKey());
	}

	/**
	 * Walks up to the child of the parentless top node, then tests that node against the id key.
	 */
	public boolean isTopLevel() {
		if (getParent() == null) return false;
		if (getParent().getParent() == null) return isAtRootPath();
		return getParent().isTopLevel();
	}

	public boolean isArrayChild() {
		return parent != null && parent.getType() == FieldType.ARRAY;
	}

	public ArrayNode getContainer() {
		return container;
	}

	/**
	 * Returns the nearest node, this one included, whose parent is an array, not the array itself.
	 */
	public DocumentNode findArrayAncestor() {
		for (DocumentNode node = this; node != null; node = node.parent)
			if (node.isArrayChild()) return node;
		return null;
	}

	/**
	 * Gets the diff mode for this node
	 */
	public DiffType getMatchMode() {
		return matchMode;
	}

	/**
	 * Sets the diff mode for this node
	 */
	public void assignMatchMode(DiffType matchMode) {
		this.matchMode = matchMode;
	}

	/**
	 * Gets the metadata direction
	 */
	public CopyDirection getMetadata() {
		return metadata;
	}

	/**
	 * Sets the metadata direction
	 */
	public void setMetadata(CopyDirection metadata) {
		this.metadata = metadata;
	}

	public void setMatchMode(DiffType matchMode) {
		this.matchMode = matchMode;
	}

	public DocumentNode getCursor() {
		return cursor;
	}

	public void setCursor(DocumentNode cursor) {
		this.cursor = cursor;
	}

	/**
	 * Mark flag
	 */
	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * Gets node corresponding to relative path from me
	 * 
	 * @param pathNodes
	 *            of target node, relative to the root ancestor document
	 */
	public DocumentNode resolvePathFrom(List pathNodes, int from) {
		// Resolves every path node from index "from" to the end.
		return resolvePathRange(pathNodes, from, pathNodes.size());
	}

	/**
	 * Gets node corresponding to relative path from me
	 * 
	 * @param pathNodes
	 *            of target node, relative to the root ancestor document
	 */
	public DocumentNode resolvePathRange(final List pathNodes, int from, int to) {
		// A null list resolves to this node; an out-of-range "to" is clamped to the list size.
		if (pathNodes == null) return this;
		DocumentNode cursor = this;
		for (int i = from, L = Math.min(pathNodes.size(), to); i < L;) {
			// Each step is matched by name and must also have the same type as the path node, or
			// null is returned.
			DocumentNode pathNode = (DocumentNode) pathNodes.get(i++);
			if (cursor instanceof ObjectNode) {
				cursor = cursor.getChild(pathNode.name);
			} else if (cursor instanceof ArrayNode) {
				cursor = ((ArrayNode) cursor).getElementByIndex(pathNode.name);
			} else {
				cursor = null;
			}
			if (cursor == null) break;
			if (cursor.getType() != pathNode.type) return null;
		}
		return cursor;
	}

	/**
	 * @param path
	 *            field names (key, index, or wildcard)
	 * @return resolved descendant node
	 */
	public DocumentNode resolvePath(final List path) {
		// An empty path resolves to this node; a missing key or a leaf in the way gives null.
		if (path.isEmpty()) return this;
		DocumentNode cursor = this;
		for (int i = 0; i < path.size(); i++) {
			String key = (String) path.get(i);
			// "$" segments are skipped without moving the cursor, so "a.$.b" resolves like "a.b".
			if (key.equals(WILDCARD)) continue;
			if (cursor instanceof ObjectNode) {
				cursor = cursor.getChild(key);
			} else if (cursor instanceof ArrayNode) {
				cursor = ((ArrayNode) cursor).getElementByIndex(key);
			} else {
				cursor = null;
			}
			if (cursor == null) break;
		}
		return cursor;
	}

	public DocumentNode resolveDotPath(String path) {
		// Splits on literal dots; "a.0.b" becomes ["a", "0", "b"].
		return path == null ? null : this.resolvePath(Arrays.asList(path.split("\\.")));
	}

	public Object getValueAtPath(String path) {
		if (path == null) return null;
		DocumentNode node = this.resolvePath(Arrays.asList(path.split("\\.")));
		return node == null ? null : node.getValue();
	}

	public DocumentNode findMatchRoot() {
		// Walks up while the parents share this one-side-only mode and returns the highest such
		// node; other modes give null.
		if (matchMode == null) return null;
		if (DiffType.ONE_SIDE_ONLY.contains(matchMode)) {
			DocumentNode root = this;
			while (root.parent != null && matchMode.equals(root.parent.matchMode))
				root = root.parent;
			return root;
		}
		return null;
	}

	/**
	 * @return is this value equal to the value of that node?
	 */
	public boolean valueEquals(DocumentNode that) {
		if (that == null) return false;
		// Pattern and byte[] lack value equality, so they are compared by pattern text plus flags
		// and by content.
		if (this.value instanceof Pattern) {
			if (that.value instanceof Pattern) {
				// compare two regexes
				Pattern regex1 = (Pattern) this.value, regex2 = (Pattern) that.value;
				return regex1.flags() == regex2.flags() && regex1.pattern().equals(regex2.pattern());
			} else {
				return false;
			}
		} else if (this.value instanceof byte[]) {
			if (that.value instanceof byte[]) {
				return Arrays.equals((byte[]) this.value, (byte[]) that.value);
			} else {
				return false;
			}
		} else {
			return Objects.equals(this.value, that.value);
		}
	}

	public boolean isEmpty() {
		// Only null, empty strings, empty arrays and empty collections count; a zero or false
		// value is not empty.
		if (value == null) return true;
		if (value instanceof String) return ((String) value).isEmpty();
		if (value instanceof Object[]) return ((Object[]) value).length == 0;
		if (value instanceof Collection) return ((Collection) value).isEmpty();
		return false;
	}

	public final boolean isNotEmpty() {
		return !isEmpty();
	}

	@Override
	public String toString() {
		if (value == null) return "null";
		return value.toString();
	}

	/**
	 * Returns a new empty list each time, so adding to it never changes the node.
	 */
	public Collection getChildren() {
		return Lists.newArrayList();
	}

	/**
	 * @return pre-order list of this node and all descendants
	 */
	public List getDescendants() {
		// The traverser's start field is unused here; traversal begins at the node passed in.
		return Lists.newArrayList(new NodeTraverser(this).preOrderTraversal(this));
	}
}

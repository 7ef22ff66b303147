package app.sync.ui;

import java.util.ArrayDeque;
import java.util.Deque;

import t3.utils.docloc.CopyDirection;
import app.utils.document.Container;
import app.utils.document.DiffType;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

/**
 * Represents a pair of source/target documents.
 */
public class DocumentPair {
	/**
	 * Both sides are fixed at construction; the markers below change the nodes inside them but
	 * never swap the documents.
	 */
	private final RootDocument source, target;


	public DocumentPair(RootDocument source, RootDocument target) {
		this.source = source; 
		this.target = target;
	}

	public RootDocument getSource() {
		return source;
	}

	public RootDocument getTarget() {
		return target;
	}

	/**
	 * Adds mirror fields for any fields which are on one side but not the other
	 */
	public void markOneSidedFields() {
		// Each side is scanned on its own, and the nodes it adds land in the matched parent on the
		// other side, so the two passes can run in either order.
		mirrorOneSidedFields(source, DiffType.SOURCE_ONLY_SOURCE_SIDE);
		mirrorOneSidedFields(target, DiffType.TARGET_ONLY_TARGET_SIDE);
	}

	/**
	 * Adds mirror fields representing all the fields which are on one side only
	 */
	private void mirrorOneSidedFields(RootDocument fromDocument, DiffType syncType) {
		Deque<DocumentNode> stack = new ArrayDeque<DocumentNode>();
		// The walk starts at the top-level fields, so the document node itself is never mirrored
		// here.
		stack.addAll(fromDocument.getFields());
		while (!stack.isEmpty()){
			DocumentNode node = stack.pop();
			if (syncType.equals(node.getMatchMode())) {
				// The parent's cursor is its counterpart on the other side, so the mirror is added
				// there and not next to the one-sided node.
				DocumentNode parent = node.getParent().getCursor();
				// A counterpart that is not a Container cannot hold children, so the node is left
				// without a mirror.
				if (parent instanceof Container){
					Container parent2 = (Container) parent; 
					DocumentNode mirrorField = createMirrorField(node, parent2, node.getName(), node.getMatchMode().getOtherSideType());
					parent2.addChild(mirrorField);
					// The cursors are linked both ways so each side can find its partner, as
					// matched nodes already can.
					node.setCursor(mirrorField);
					mirrorField.setCursor(node);
				}
			}
			// Children are pushed even after a mirror is made, so deeper one-sided nodes are
			// visited too; each of them gets its own mirror under the newly added container.
			if (node instanceof Container) {
				stack.addAll(((Container) node).getChildren());
			}
		}
	}

	/**
	 * Constructs a mirror node showing what the node would be if it existed on the other side
	 */
	private DocumentNode createMirrorField(DocumentNode node, DocumentNode parent, String name, DiffType syncType) {
		DocumentNode mirrorField;
		// A container mirror is made as an empty object, and its children are added when the stack
		// reaches them.
		if (node instanceof Container) {
			mirrorField = new ObjectNode(parent, name);
		} else {
			mirrorField = new DocumentNode(parent, name, node.getType(), node.getValue());
		}
		mirrorField.setMarked(true);
		mirrorField.setMatchMode(syncType);
		return mirrorField;
	}

	/**
	 * Assigns the direction of sync, source->target and vice versa
	 */
	public void assignSyncDirections() {
		// Every node on the source side gets SOURCE and every node on the target side gets TARGET,
		// mirror nodes included if they were added first.
		applySyncDirection(source, CopyDirection.SOURCE);
		applySyncDirection(target, CopyDirection.TARGET);
	}

	/**
	 * Applies the direction of sync to the document and all its nodes
	 */
	private void applySyncDirection(RootDocument doc, CopyDirection direction) {
		Deque<DocumentNode> stack = new ArrayDeque<DocumentNode>();
		// The document itself is pushed, unlike the field walk above, so it carries the direction
		// as well.
		stack.push(doc);
		while (!stack.isEmpty()) {
			DocumentNode node = stack.pop();
			node.setMetadata(direction);
			if (node instanceof Container) {
				stack.addAll(((Container) node).getChildren());
			}
		}
	}

}

package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Document wrapper whose only field is a single array.
 */
public class ArrayDocument extends RootDocument {
	/**
	 * The field type is set before the array is appended, so the override below that rejects
	 * appends is bypassed through super.
	 */
	public ArrayDocument(ArrayNode array) {
		this.type = FieldType.ARRAY_DOCUMENT;
		super.appendField(array);
		
		// Link descendants to this document as their root
		linkDescendants(array);
	}
	
	/**
	 * The wrapped array is fixed at construction; later appends are ignored and edits report
	 * false.
	 */
	@Override
	public void appendField(DocumentNode field) { return; }
	
	@Override
	public boolean replaceField(DocumentNode oldField, DocumentNode newField) { return false; }
	
	@Override
	public boolean removeField(DocumentNode field) { return false; }
	
	@Override
	public boolean removeFieldByName(String fieldname) { return false; }
	
	// the one field this container holds is the array; return it
	public ArrayNode getArray() {
		// Valid only because the constructor appended exactly one field and all edits are blocked.
		return (ArrayNode) ((ArrayList) value).get(0);
	}
	
	/**
	 * Set the root of all the descendant nodes to this object. This provides
	 * the necessary links needed for traversal of the tree.
	 */
	private void linkDescendants(ArrayNode array) {
		// Breadth-first walk with a work list, so deep nesting cannot overflow the stack.
		List descendants = new ArrayList();
		for (DocumentNode element : (List<DocumentNode>) array.getElements())
			descendants.add(element);
		while (!descendants.isEmpty()) {
			DocumentNode element = (DocumentNode) descendants.remove(0);

			element.root = this;

			if (element instanceof ArrayNode)
				for (DocumentNode e : (List<DocumentNode>) ((ArrayNode) element).getElements())
					descendants.add(e);
			else if (element instanceof ObjectNode)
				for (DocumentNode e : (List<DocumentNode>) ((ObjectNode) element).getFields())
					descendants.add(e);
		}
	}
}

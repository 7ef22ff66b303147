/*
 * Tree view of a BSON value as a Collection of child nodes. The constructor dispatches the wrapped
 * value to one of this node's own visit methods, which record the child count and the raw children
 * for containers and leave both null for scalars. Iteration wraps each raw child in a new
 * BsonNode, so children are classified lazily as they are reached. A document's children are its
 * Map.Entry pairs, and each entry has the field value as its one child.
 */
package t3.utils.bson.node;

import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.bson.BasicBSONObject;
import org.bson.BsonNull;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.shell.json.marker.CompletionMarker;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

public class BsonNode extends AbstractCollection implements BsonVisitor {
	private Object object;
	/**
	 * childCount and children are both null for a leaf and both set for a container, as the
	 * constructor's assert checks.
	 */
	private Integer childCount = null;
	private Iterable children = null;
	public BsonNode(Object object) {
		// Null becomes BsonNull so dispatch, which calls getClass, and toString have a value to
		// work on.
		this.object = object != null ?  object : new BsonNull();
		// Runs this node's own visit methods, which fill childCount and children; it must follow
		// the assignment above.
		dispatch(this.object);
		assert childCount == null && children == null || childCount != null && children != null;
	}
	/**
	 * Runs another visitor over the wrapped value; this node's own fields are not changed.
	 */
	public Object accept(BsonVisitor visitor) {
		return visitor.dispatch(object);
	}
	@Override
	public Iterator iterator() {
		return children != null ? wrapIterator(children.iterator()) : emptyIterator();
	}
	@Override
	public int size() {
		// Leaves report 0, so the isEmpty inherited from AbstractCollection treats them as empty.
		return childCount != null ? childCount.intValue() : 0;
	}
	/**
	 * True for every container, including an empty list or document whose size is 0.
	 */
	public boolean isContainer() {
		return childCount != null;
	}
	@Override
	public String toString() {
		return String.format("BsonNode(%s)", object.toString());
	}
	/**
	 * Presents fixed values as children through a fresh ArrayIterator on each iteration.
	 */
	Iterable childrenOf(Object... children) {
		return ()-> {return new ArrayIterator(this, children);};
	}
	private Iterator wrapIterator(Iterator iterator) {
		return new NodeIterator(this, iterator);
	}
	private Iterator emptyIterator() {
		return new EmptyNodeIterator(this);
	}
	@Override
	public Object visitArray(ArrayList list) {
		childCount = list.size();
		children = list;
		return null;
	}
	@Override
	public Object visitDocumentA(ArrayDocument document) {
		childCount=document.childCount();
		children= document.getFields();
		return null;
	}
	@Override
	public Object visitDocumentG(RootDocument document) {
		childCount = document.childCount();
		children = document.getFields();
		return null;
	}
	@Override
	public Object visitDocumentB(ArrayNode arrayNode) {
		// Wrapper nodes expose their wrapped value as a single child.
		childCount=1;
		children = childrenOf(arrayNode.getValue());
		return null;
	}
	@Override
	public Object visitDocumentT(ObjectNode objectNode) {
		childCount = 1;
		children = childrenOf(objectNode.getValue());
		return null;
	}
	@Override
	public Object visitDocumentH(DocumentNode documentNode) {
		childCount = 1;
		children = childrenOf(documentNode.getValue());
		return null;
	}
	@Override
	public Object visitBasicBsonObject(BasicBSONObject basicBSONObject) {
		// Children are the fields' Map.Entry pairs. Example: {a: 1, b: [2]} gives two entry
		// children; the entry for b has the list as its child, and the list has the leaf 2 as its
		// child.
		childCount=basicBSONObject.size();
		children = basicBSONObject.toMap().entrySet();
		return null;
	}
	@Override
	public Object visitDbObject(BasicDBObject basicDBObject) {
		childCount = basicDBObject.size();
		children = basicDBObject.toMap().entrySet();
		return null;
	}
	@Override
	public Object visitMapEntry(Map.Entry entry) {
		childCount=1;
		children = childrenOf(entry.getValue());
		return null;
	}
	@Override
	public Object visitCodeWScope(CodeWScope code) {
		// The one child is the scope document; the code text is not walked.
		childCount=1;
		children = childrenOf(code.getScope());
		return null;
	}
	@Override
	public Object visitDbRef(DBRef ref) {
		// Only the id of the reference is walked.
		childCount=1;
		children = childrenOf(ref.getId());
		return null;
	}
	/**
	 * Scalar, marker and unknown values return without touching childCount or children, which
	 * makes the node a leaf.
	 */
	@Override
	public Object visitUnknown(Object object) {
		return null;
	}
	@Override
	public Object visitObjectId(ObjectId objectId) {
		return null;
	}
	@Override
	public Object visitPattern(Pattern pattern) {
		return null;
	}
	@Override
	public Object visitDate(Date date) {
		return null;
	}
	@Override
	public Object visitTimestamp(BSONTimestamp timestamp) {
		return null;
	}
	@Override
	public Object visitExtended(CompletionMarker completionMarker) {
		return null;
	}
	@Override
	public Object visitBinary(Binary binary) {
		return null;
	}
	@Override
	public Object visitMaxKey(MaxKey maxKey) {
		return null;
	}
	@Override
	public Object visitMinKey(MinKey minKey) {
		return null;
	}
	@Override
	public Object visitSymbol(Symbol symbol) {
		return null;
	}
	@Override
	public Object visitDecimal128(Decimal128 decimal128) {
		return null;
	}
	@Override
	public Object visitInteger(Integer integer) {
		return null;
	}
	@Override
	public Object visitLong(Long l) {
		return null;
	}
	@Override
	public Object visitString(String s) {
		return null;
	}
	@Override
	public Object visitCode(Code code) {
		return null;
	}
	@Override
	public Object visitDouble(Double d) {
		return null;
	}
	@Override
	public Object visitBoolean(Boolean b) {
		return null;
	}
	@Override
	public Object visitUndefined(BsonUndefined bsonUndefined) {
		return null;
	}
	@Override
	public Object visitNull(BsonNull bsonNull) {
		return null;
	}
	
}

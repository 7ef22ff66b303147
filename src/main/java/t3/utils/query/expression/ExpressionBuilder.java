/*
 * Visitor that builds MongoDB driver objects (BasicDBList and BasicDBObject) from an expression
 * tree. It keeps a stack of (target, consumer) pairs, and emit hands a value to the consumer on
 * top, so whatever a child produces lands in the list or document that encloses it. The bottom
 * frame is created on first use and stores the first emitted value as the root. Lists and
 * documents push a frame on begin and pop it on end. Each document entry pushes short-lived frames
 * to capture its key and then its value, and emits the two as a pair.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.Stack;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;

public abstract class ExpressionBuilder extends ExpressionTreeVisitor {
    private Object root = null;
    /**
     * Holds Pair(target, consumer) entries; the depth is the stack size minus the root frame.
     */
    private Stack stack = new Stack();

    protected void emit(Object object) {
        getConsumer().accept(object);
    }

    protected void push(Object object, Consumer consumer) {
        stack.push(new Pair(object, consumer));
    }

    protected Object getTarget() {
        ensureRoot();
        return ((Pair) stack.peek()).getFirst();
    }

    protected Consumer getConsumer() {
        ensureRoot();
        return (Consumer) ((Pair) stack.peek()).getSecond();
    }

    protected int getDepth() {
        ensureRoot();
        return stack.size() - 1;
    }

    /**
     * Adds the bottom frame, whose consumer writes root, so at depth 0 an emitted value becomes
     * the whole result.
     */
    private void ensureRoot() {
        if (stack.empty()) {
            push(null, new Consumer() {
                @Override
                public void accept(Object o) {
                    root = o;
                }
            });
        }
    }

    protected void pop() {
        stack.pop();
    }

    protected Object getRoot() {
        return root;
    }

    @Override
    void beginList(ExpressionList list) {
        BasicDBList dbList = new BasicDBList();

        // Emitting before pushing puts the new list into the enclosing frame; the frame pushed
        // next makes the list's items go into it.
        emit(dbList);
        push(dbList, value -> dbList.add(value));
    }

    @Override
    void visitListItem(Expression item) {
        item.accept(this);
    }

    @Override
    void endList(ExpressionList list) {
        pop();
    }

    @Override
    void beginDocument(DocumentExpression expression) {
        BasicDBObject doc = new BasicDBObject();

        emit(doc);
        // The document frame expects Pair(key, value) objects as produced by visitDocumentEntry;
        // any other object fails the cast.
        push(doc, value -> doc.put((String) ((Pair) value).getFirst(), ((Pair) value).getSecond()));
    }

    @Override
    void visitDocumentEntry(DocumentEntryKey key, Expression value) {
        String keyValue[] = new String[] { null };

        // The key traversal must emit a String through this frame; emitting anything else throws.
        push(keyValue, value2 -> {
            if (value2 instanceof String) {
                keyValue[0] = (String) value2;
            } else {
                throw new IllegalArgumentException("expression key traversal must have produced a string");
            }
        });
        key.accept(this, value);
        pop();

        Object objectValue[] = new Object[] { null };

        push(objectValue, value2 -> objectValue[0] = value2);
        value.accept(this);
        pop();

        // An entry whose key traversal emitted nothing is left out of the document; a null value
        // is still added.
        if (keyValue[0] != null) {
            emit(new Pair(keyValue[0], objectValue[0]));
        }
    }

    @Override
    void endDocument(DocumentExpression expression) {
        pop();
    }
}

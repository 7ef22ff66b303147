/*
 * Parent-linked chain describing a dotted expression such as db.users.find, where each node holds
 * a segment's name, kind and inferred types, and points to the reference it is taken from. The
 * path from the root is found by walking parents. getPathKey turns that path into the
 * "root."-prefixed keys used to index the completion data and the user environment.
 */
package t3.utils.completion;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

/**
 * Reference from expression roots
 */
class ExpressionReference {
    private String name;
    /**
     * Package-visible because buildReference reads it directly.
     */
    ReferenceKind kind;
    private Set<String> types;
    private ExpressionReference parent;

    public ExpressionReference(String name, ReferenceKind kind, Set<String> types, ExpressionReference parent) {
        this.name = name;
        this.kind = kind;
        this.types = types;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public ReferenceKind getKind() {
        return kind;
    }

    public Set<String> getTypes() {
        return types;
    }

    public ExpressionReference getParent() {
        return parent;
    }

    /**
     * True if the reference is just a chain of identifiers
     */
    public boolean isIdentifierChain() {
        // True only when this node and every ancestor are identifiers. db.users qualifies;
        // db.getCollection("users") does not, since its kind is DatabaseGetCollection.
        return (this.kind == ReferenceKind.Identifier) &&
               ((this.parent == null) || this.parent.isIdentifierChain());
    }

    public String getDottedName() {
        return this.getPathFromRoot()
                   .stream()
                   .map(ExpressionReference::getName)
                   .collect(Collectors.joining("."));
    }

    public List<ExpressionReference> getPathFromRoot() {
        // Inserting each parent at index 0 puts the root first; the returned list cannot be
        // modified.
        List<ExpressionReference> nameList = new Stack<>();
        ExpressionReference refIterator = this;
        nameList.add(0, refIterator);

        while (refIterator.getParent() != null) {
            refIterator = refIterator.getParent();
            nameList.add(0, refIterator);
        }

        return Collections.unmodifiableList(nameList);
    }

    public static String getPathKey(ExpressionReference reference) {
        // A null reference gives "root". Otherwise the key is "root." plus the path names, so db
        // followed by users gives "root.db.users".
        String parentPathKey = "root";
        if (reference != null) {
            List<ExpressionReference> path = reference.getPathFromRoot();
            parentPathKey += '.' + path.stream()
                                       .map(ExpressionReference::getName)
                                       .collect(Collectors.joining("."));
        }
        return parentPathKey;
    }

    @Override
    public String toString() {
        return "Reference{" +
               "name='" + name + '\'' +
               ", source=" + kind +
               ", types=" + types +
               ", parentReference=" + parent +
               '}';
    }
}

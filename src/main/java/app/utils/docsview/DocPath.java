package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import com.thoughtworks.xstream.XStream;

import app.utils.document.FieldType;

/**
 * Immutable path to a field of a document: the steps from the root, which is a document or, for
 * the array root, an array element.
 */
public final class DocPath {
    private final FieldType rootType;
    private final List<ElementField> elements;

    private DocPath(FieldType rootType, List<ElementField> elements) {
        this.rootType = rootType;
        // The list is copied, so a caller changing its own list cannot change this path.
        this.elements = new ArrayList<>(elements);
    }

    /**
     * EMPTY, ARRAY_ROOT and ROOT all have no steps. They differ only in root type, so none of them
     * equals another.
     */
    private static final DocPath EMPTY = new DocPath(FieldType.OBJECT, new ArrayList<>());

    private static final DocPath ARRAY_ROOT = new DocPath(FieldType.ARRAY, new ArrayList<>());

    /** The root of a level over a node of its own: not under the document's empty path. */
    private static final DocPath ROOT = new DocPath(FieldType.DOCUMENT, new ArrayList<>());

    public static DocPath empty() {
        return EMPTY;
    }

    public static DocPath root() {
        return ROOT;
    }

    public static DocPath arrayRoot() {
        return ARRAY_ROOT;
    }

    public static DocPath of(String name, FieldType type) {
        return appendElement(EMPTY, name, type);
    }

    public static DocPath append(DocPath path, String name) {
        // The new step has no type, so getType on the result gives null.
        return appendElement(path, name, null);
    }

    public static DocPath appendIndex(DocPath path, int index) {
        // The index is stored as its decimal text; for example, 3 becomes the step named "3".
        return appendElement(path, String.valueOf(index), null);
    }

    public static DocPath appendElement(DocPath path, String name, FieldType type) {
        List<ElementField> list = new ArrayList<>(path.elements);
        list.add(new ElementField(name, type));
        return new DocPath(path.rootType, list);
    }

    /**
     * The result keeps head's root type, and tail's root type is dropped.
     */
    public static DocPath concat(DocPath head, DocPath tail) {
        List<ElementField> list = new ArrayList<>(head.elements);
        list.addAll(tail.elements);
        return new DocPath(head.rootType, list);
    }

    /**
     * The first count steps.
     */
    public static DocPath take(DocPath path, int count) {
        // A count above size is clamped, but a negative count throws from subList. Example: for
        // a.b.c, a count of 5 gives a.b.c and a count of 2 gives a.b.
        return new DocPath(path.rootType, new ArrayList<>(path.elements.subList(0, Math.min(count, path.size()))));
    }

    /**
     * The same path with the type of its last step replaced.
     */
    public DocPath withLastType(FieldType type) {
        // An empty path is returned unchanged, since its root type is not a step type.
        if (isEmpty()) {
            return this;
        }
        List<ElementField> list = new ArrayList<>(elements);
        list.set(list.size() - 1, new ElementField(list.get(list.size() - 1).getName(), type));
        return new DocPath(rootType, list);
    }

    /**
     * A modifiable copy of the steps.
     */
    public List<ElementField> getElements() {
        return new ArrayList<>(elements);
    }

    public ElementField getElement(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public boolean hasParent() {
        return !isEmpty();
    }

    /**
     * The path without its last step; the root for a one-step path.
     */
    public DocPath getParent() {
        // Clamped at 0, so the parent of an empty path is that same empty path rather than an
        // exception.
        return take(this, Math.max(0, size() - 1));
    }

    public String getName() {
        return isEmpty() ? "" : elements.get(size() - 1).getName();
    }

    /**
     * The type of the value the path leads to: the type of its last step, or of the root.
     */
    public FieldType getType() {
        // A last step without a type gives null, not the root type.
        return isEmpty() ? rootType : elements.get(size() - 1).getFieldType().orElse(null);
    }

    public FieldType getLeafType() {
        return getType();
    }

    public DocPath getDocPath() {
        return this;
    }

    public boolean startsWith(DocPath prefix) {
        // Ignores root type. Every path starts with an empty prefix.
        return size() >= prefix.size() && elements.subList(0, prefix.size()).equals(prefix.elements);
    }

    /**
     * Whether the path starts with the prefix from the same root.
     */
    public boolean isUnder(DocPath prefix) {
        return rootType == prefix.rootType && startsWith(prefix);
    }

    /**
     * The step names joined by the separator, a dot when null.
     */
    public String format(String separator) {
        // The root is not part of the text, so an empty path gives "". Example: steps a, 0, b give
        // "a.0.b".
        return elements.stream().map(ElementField::getName).collect(Collectors.joining(separator == null ? "." : separator));
    }

    public static void registerConverters(XStream xStream) {
        // allowTypes lets XStream's type permissions accept these two classes when reading.
        xStream.allowTypes(new Class[] { DocPath.class, ElementField.class });
        // The aliases are the names written in the XML. Renaming them stops paths saved under the
        // old names from mapping to these classes.
        xStream.aliasType("DocPath", DocPath.class);
        xStream.aliasType("ElementField", ElementField.class);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DocPath)) {
            return false;
        }
        DocPath that = (DocPath) o;
        // Paths with the same steps but different roots are not equal.
        return rootType == that.rootType && elements.equals(that.elements);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rootType, elements);
    }

    @Override
    public String toString() {
        return format(null);
    }
}

package t3.utils.r;

import java.util.Comparator;

import app.utils.document.FieldType;

/**
 * Orders {@code FieldType} values by their string form.
 */
class ScopedFieldTypeComparator implements Comparator {

    /**
     * Held for the owning converter; the ordering itself does not use it.
     */
    final DocumentConverter outer;

    /**
     * For a DocumentConverter usage
     */
    ScopedFieldTypeComparator(final DocumentConverter outer) {
        this.outer = outer;
    }

    /**
     * Sort by name of plain {@code FieldType} objects.
     * @param one {@code FieldType} to order.
     * @param adjacent {@code FieldType} object to order.
     * @return a negative value if {@code one} sorts before {@code adjacent},
     *         zero if equal, otherwise a positive value.
     */
    public int compareByName(final FieldType one, final FieldType adjacent) {
        return (one.toString().compareTo(adjacent.toString()));
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        // This is the same name ordering as FieldTypeComparator; elements must be FieldType.
        return (compareByName((FieldType) o1, (FieldType) o2));
    }
}

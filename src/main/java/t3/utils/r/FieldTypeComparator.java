/*
 * Sorts FieldType values lexicographically by toString, delegating compare to compareByName.
 */
package t3.utils.r;

import java.util.Comparator;

import app.utils.document.FieldType;

/**
 * Orders {@code FieldType} values by their string form.
 */
final class FieldTypeComparator implements Comparator {

    public int compareByName(FieldType ft1, FieldType ft2) {
        return (ft1.toString().compareTo(ft2.toString()));
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast, so any non-FieldType value throws ClassCastException.
        return (compareByName((FieldType) o1, (FieldType) o2));
    }
}

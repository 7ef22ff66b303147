/*
 * Holds three values in final fields, with value equality and an ordering that compares first,
 * then second, then third, where null sorts before any non-null value.
 */
package app.utils;

import java.util.Objects;

public final class Triple implements Comparable {

    public final Object first;
    public final Object second;
    public final Object third;

    public Triple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Copies the mutable form's three current references, so later reassignment there does not
     * affect this triple.
     */
    public Triple(MutableTriple mutable) {
        this(mutable.first, mutable.second, mutable.third);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Triple) {
            Triple other = (Triple) obj;
            return Objects.equals(first, other.first)
                    && Objects.equals(second, other.second)
                    && Objects.equals(third, other.third);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }

    @Override
    public String toString() {
        return "ImmutableTriple{"
                + "first=" + first
                + ", second=" + second
                + ", third=" + third + '}';
    }

    /**
     * A null other sorts before this triple. Example: (1, null, x) against (1, 2, y) gives 0 on
     * first, then -1 on second because null comes first, so the third values are never compared.
     */
    public int compareTriple(Triple other) {
        if (other == null) {
            return 1;
        }
        int c = compare(first, other.first);
        if (c != 0) {
            return c;
        }
        c = compare(second, other.second);
        if (c != 0) {
            return c;
        }
        return compare(third, other.third);
    }

    private final int compare(Object o1, Object o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        // Non-null values must be mutually Comparable, or this step throws ClassCastException.
        return ((Comparable) o1).compareTo(o2);
    }

    @Override
    public int compareTo(Object o) {
        return this.compareTriple((Triple) o);
    }

}

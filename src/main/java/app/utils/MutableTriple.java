package app.utils;

import java.util.Objects;

/**
 * A mutable group of three values, filled either through the constructor or field by field.
 * Triple is its immutable counterpart.
 */
public class MutableTriple {

    public Object first;
    public Object second;
    public Object third;

    public MutableTriple() {
    }

    public MutableTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Equality and hash follow the current field values, so changing a field of a triple used as a
     * hash key strands it.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof MutableTriple) {
            MutableTriple other = (MutableTriple) obj;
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
        // The text starts with "Triple{", not with this class's name.
        return "Triple{"
                + "first=" + first
                + ", second=" + second
                + ", third=" + third + '}';
    }
}

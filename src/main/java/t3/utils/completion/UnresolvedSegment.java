/*
 * Empty-named segment for an unresolvable operand; it is always invalid, so segments chained after
 * it are too.
 */
package t3.utils.completion;

public class UnresolvedSegment extends NameSegment {

    public UnresolvedSegment(int startIndex, NameSegment parent) {
        super("", startIndex, parent);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public String toString() {
        return "<unknown>";
    }
}

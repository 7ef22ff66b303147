/*
 * Plain name segment in a chain, printed as its bare name; emptyAt and ofName build root segments
 * with no parent, emptyAt with an empty name.
 */
package t3.utils.completion;

public class IdentifierSegment extends NameSegment {

    public IdentifierSegment(String name, int startIndex, NameSegment parent) {
        super(name, startIndex, parent);
    }

    public static IdentifierSegment emptyAt(int startIndex) {
        return new IdentifierSegment("", startIndex, null);
    }

    public static IdentifierSegment ofName(String nm, int startIndex) {
        return new IdentifierSegment(nm, startIndex, null);
    }

    @Override
    public String toString() {
        return getName();
    }
}

/*
 * Immutable diff span: a line value plus the offset and length of the range within it, all fixed
 * at construction.
 */
package app.compare.ui;

public class DiffRange {

    private final BsonType line;
    private final int offset;
    private final int length;

    public DiffRange(BsonType line, int offset, int length) {
        this.line = line;
        this.offset = offset;
        this.length = length;
    }

    public BsonType getLine() {
        return line;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}

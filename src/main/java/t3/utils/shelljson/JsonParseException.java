/*
 * Parse error that carries the failing character offset, its line and column, and a kind code that
 * handleBySource uses to pick one of three handlers.
 */
package t3.utils.shelljson;

import java.util.function.Consumer;

public class JsonParseException extends Exception {

    int offset;
    int line;
    int column;
    int kind;

    public JsonParseException(String message, int offset, int line, int column){
        // The kind defaults to 0, which handleBySource sends to the query handler.
        this(message, offset, line, column, 0);
    }

    public JsonParseException(String message, int offset, int line, int column, int kind){
        super(message);
        this.offset = offset;
        this.line = line;
        this.column = column;
        this.kind = kind;
    }

    public int getOffset() {
        return offset;
    }

    /** The offset at which parsing failed. */
    public int getPosition() {
        return getOffset();
    }

    /** The offset at which parsing failed. */
    public int getErrorPosition() {
        return getOffset();
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Each handler receives this exception: kind 1 goes to the projection handler, kind 2 to the
     * sort handler, and any value other than 0, 1 or 2 calls none.
     */
    public void handleBySource(Consumer onQueryError, Consumer onProjectionError, Consumer onSortError) {
        switch (getKind()) {
            case 0:
                onQueryError.accept(this);
                break;
            case 1:
                onProjectionError.accept(this);
                break;
            case 2:
                onSortError.accept(this);
                break;
        }
    }
}

package t3.utils.bson.text.writer;

/**
 * Position of a serializer in its output: lines written and how many typed values (such as
 * DBRef(...) or CodeWScope(...)) are open.
 */
public class SerializerState {
    private int lineCount;

    private int typeDepth;

    public void nextLine() {
        // The count only grows; nothing in this class resets it.
        ++lineCount;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void openType() {
        ++typeDepth;
    }

    public void closeType() {
        // Clamped at zero, so an unmatched close leaves isInType false.
        typeDepth = Math.max(0, typeDepth - 1);
    }

    public boolean isInType() {
        return typeDepth > 0;
    }
}

package t3.utils.operations;

/**
 * One line of text under an operation in the operations tree.
 */
public class OperationDetail {
    public final BackgroundOperation parent;
    /**
     * Not final: id rewrites the primary line's text in place.
     */
    public String text;

    OperationDetail(BackgroundOperation parent, String text) {
        this.parent = parent;
        this.text = text;
    }
}

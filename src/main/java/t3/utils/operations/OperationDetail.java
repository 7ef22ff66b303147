package t3.utils.operations;

/**
 * One line of text under an operation in the operations tree.
 */
public class OperationDetail {
    public final ExportTarget parent;
    public String text;

    OperationDetail(ExportTarget parent, String text) {
        this.parent = parent;
        this.text = text;
    }
}

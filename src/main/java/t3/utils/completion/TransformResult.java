/*
 * Output of one ProposalTransform step; the offsets are the proposal's cursor position and row
 * offset. The fields are package-visible so that ProposalTransform.then reads them directly.
 */
package t3.utils.completion;

/**
 * Result from a ProposalTransform
 */
public class TransformResult {
    String text;
    String label;
    int cursorOffset;
    int cursorAdjust;

    public TransformResult(String text, String label, int cursorOffset, int cursorAdjust) {
        this.text = text;
        this.label = label;
        this.cursorOffset = cursorOffset;
        this.cursorAdjust = cursorAdjust;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public int getCursorOffset() {
        return cursorOffset;
    }

    public int getCursorAdjust() {
        return cursorAdjust;
    }
}

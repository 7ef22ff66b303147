package app.utils.docsview;

/**
 * What a selection in a documents view holds: whole documents, fields inside documents, and the
 * documents those fields belong to.
 */
public class SelectionCounts {
    public int wholeDocuments;
    public int fieldCount;
    /**
     * Documents owning selected fields, counted apart from wholeDocuments; all three start at
     * zero.
     */
    public int partialDocuments;
}

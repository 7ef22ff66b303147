/*
 * Lists the document presentations, each carrying the text that getLabel returns for display.
 */
package app.utils.docsview;

public enum ViewKind {
    TREE("Tree View"), 
    TABLE("Table View"), 
    JSON("JSON View");
    
    private final String label;
    
    private ViewKind(String label) {
        this.label = label;
    }
    
    public String getLabel() {
        return label;
    }
}

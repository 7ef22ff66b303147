/*
 * Node kind holding one ChartData document; the factory builds it as a StageFigure, and the canvas
 * reads the document for its JSON menu item.
 */
package t3.utils.explain.node.model;

import t3.utils.explain.ChartData;
import t3.utils.explain.node.Component;

public abstract class JsonNode extends Component {
    
    private ChartData document;
    
    protected JsonNode(Component owner) {
        super(owner);
    }
    
    public ChartData getDocument() {
        return document;
    }
    
    protected void setDocument(ChartData document) {
        this.document = document;
    }

}

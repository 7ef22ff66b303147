/*
 * Node kind holding a text string; CountNode and TimeNode fill it from formatted numbers.
 */
package t3.utils.explain.node.model;

import t3.utils.explain.node.Component;

public abstract class TextNode extends Component {

    private String text;
    
    protected TextNode(Component owner) {
        super(owner);
    }
    
    protected String getText() {
        return text;
    }
    
    protected void setText(String text) {
        this.text = text;
    }

}

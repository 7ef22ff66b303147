/*
 * Writes a context node to a map that holds its dataset group and its optional content, and
 * rebuilds a node from such a map.
 */
package t3.utils.docexport;

import java.util.Map;

public final class ContextNode extends AbstractContextNode {


    public ContextNode(DatasetGroup context) {
        super(context);
    }

    @Override
    protected void writeFields(Map map) {
        map.put("context", this.getContext().toMap());
        map.put("content", this.getContent() == null ? null : this.getContent().toMap());
    }
    
    static ContextNode fromMap(Map map) {

        ContextNode node = new ContextNode(DatasetGroup.fromMap((Map)map.get("context")));
        // When the content entry is null or absent, the node gets no content and nodeFromMap is
        // not called.
        if (map.get("content") == null) {
            node.setContent(null);
        } else {
            node.setContent(ConfigMutation.nodeFromMap((Map)map.get("content")));
        }

        return node;
    }
}

/*
 * The tree root: a context node whose content must be an object, serialized with its group under
 * "context" and its object under "content".
 */
package t3.utils.docexport;

import java.util.Map;

/**
 * Represents the root of the dataset configuration tree
 */
public final class RootContextNode extends AbstractContextNode{


    RootContextNode(DatasetGroup context) {
        super(context);
    }

    public ObjectField getObjectContent() {
        return (ObjectField) super.getContent();
    }

    @Override
    public void setContent(ConfigMutation content) {
        // A null content also fails this check, so clearContent is the only way to empty the root.
        if (!(content instanceof ObjectField)) {
            throw new IllegalArgumentException("The root node can only receive an object as content");
        }
        super.setContent(content);
    }

    @Override
    protected void writeFields(Map nodeAsMap) {
        nodeAsMap.put("context", getContext().toMap());
        nodeAsMap.put("content",getObjectContent()==null ?
                null :
                getObjectContent().toMap());
    }

    static RootContextNode rootNodeFromMap(Map nodeMap) {
        RootContextNode contextNode = new RootContextNode(DatasetGroup.fromMap((Map) nodeMap.get("context")));
        // Null content goes through clearContent because setContent would reject it.
        if (nodeMap.get("content") == null) {
            contextNode.clearContent();
        } else {
            contextNode.setContent(ObjectField.objectNodeFromMap((Map) nodeMap.get("content")));
        }
        return contextNode;
    }

    /**
     * Delegates to getObjectContent, which casts the stored content to ObjectField.
     */
    @Override
    public ConfigMutation getContent() {
        return getObjectContent();
    }
}

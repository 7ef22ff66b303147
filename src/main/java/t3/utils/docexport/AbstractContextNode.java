package t3.utils.docexport;

/**
 * A node that provides new dataset joins, relating to records or other rows that belong to the same
 * joining key.
 */
public abstract class AbstractContextNode extends ConfigMutation {
    /** the joins on which the content of this context node depends. */
    final DatasetGroup context;

    /**
     * Null until set, and again after clearContent.
     */
    ConfigMutation content;

    AbstractContextNode(DatasetGroup context) {
        // The context is fixed at construction; only the content can be replaced or cleared.
        this.context = context;
    }

    public DatasetGroup getContext() {
        return context;
    }

    public ConfigMutation getContent() {
        return content;
    }

    public void setContent(ConfigMutation content) {
        // Passing null here has the same effect as clearContent.
        this.content = content;
    }

    public void clearContent() {
        this.content = null;
    }
}

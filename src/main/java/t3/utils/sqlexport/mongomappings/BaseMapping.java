/*
 * Base of the mapping tree: each node keeps a parent link, runs onBound when it gains a parent,
 * and declares conversion to SQL records and to and from a Map.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.SqlRecord;

public abstract class BaseMapping implements MappingNode {
    private MappingNode owner;

    public BaseMapping() {
    }

    public BaseMapping(BaseMapping other) {
        // A copy points at the same parent as the source but does not run onBound.
        this.owner = other.owner;
    }

    /**
     * Called the first time a parent is set.
     */
    protected abstract void onBound();

    @Override
    public MappingNode getParent() {
        return this.owner;
    }

    @Override
    public void setParent(MappingNode parent) {
        boolean wasBound = this.owner != null;
        this.owner = parent;
        // onBound runs on any change from no parent to a parent, so clearing the parent and then
        // setting one again runs it a second time.
        if (this.owner != null && wasBound == false) {
            onBound();
        }
    }

    @Override
    public abstract boolean isBound();

    public final List collectChildren() {
        ArrayList list = new ArrayList();
        if (isBound()) {
            getRoot().collect(list);
        }
        return list;
    }

    /**
     * Resolves the SQL record for the given document node.
     */
    public abstract SqlRecord convert(SqlRecordSession session, DocumentNode node);

    protected abstract Map toMap();

    protected abstract void loadFromMap(Map map);

}

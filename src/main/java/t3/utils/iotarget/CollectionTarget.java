/*
 * A QueryDimension labelled "Collection" that passes its filter and two long values to the
 * superclass and names its markdown help resource.
 */
package t3.utils.iotarget;

import t3.utils.queryplan.QueryDimension;

public class CollectionTarget extends QueryDimension {
    public CollectionTarget(String filter, long f, long c) {
        super(filter, f, c);
    }
    
    @Override
    public String getType() {
        return "Collection";
    }
    
    @Override
    protected String getResourcePath() {
        return "t3/explain/info/iotargets/CollectionIOTarget.md";
    }
}

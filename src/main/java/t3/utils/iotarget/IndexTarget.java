/*
 * A QueryDimension labelled "Index" that passes its filter and two long values to the superclass
 * and names its markdown help resource.
 */
package t3.utils.iotarget;

import t3.utils.queryplan.QueryDimension;

public class IndexTarget extends QueryDimension {
    public IndexTarget(String filter, long f, long c) {
        super(filter, f, c);
    }
    
    @Override
    public String getType() {
        return "Index";
    }
    
    @Override
    protected String getResourcePath() {
        return "t3/explain/info/iotargets/IndexIOTarget.md";
    }
}

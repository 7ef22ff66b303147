/*
 * Segment for an indexed access that keeps the parsed index expression list, so toString renders
 * name[index], for example arr[i].
 */
package t3.utils.completion;

import t3.utils.parser.ExprListContext;

public class IndexSegment extends NameSegment {

    private ExprListContext index;
    
    public IndexSegment(String name, int startIndex, NameSegment parent, ExprListContext index) {
        super(name, startIndex, parent);
        this.index = index;
    }
    
    public ExprListContext getIndex(){
        return index;
    }

    @Override
    public String toString() {
        return getName()+"["+index.getText()+"]";
    }
    
}

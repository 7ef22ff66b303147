/*
 * Segment for a call that keeps the parsed argument list; toString appends the arguments' source
 * text directly after the name.
 */
package t3.utils.completion;

import t3.utils.parser.ArgumentsContext;

public class InvocationSegment extends NameSegment {
    
    private ArgumentsContext args;

    public InvocationSegment(String name, int startIndex, NameSegment parent, ArgumentsContext args) {
        super(name, startIndex, parent);
        this.args = args;
    }
    
    public ArgumentsContext getArgs(){
        return args;
    }

    @Override
    public String toString() {
        return getName() + args.getText();
    }
    
}

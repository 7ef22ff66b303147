package t3.utils.completion;

import t3.utils.parser.ArgumentListContext;

/**
 * A named segment followed by a call's argument list. toString shows the name with the argument
 * text, for example foo(a,b).
 */
public class InvocationSegment extends NameSegment {
    
    private ArgumentListContext args;

    public InvocationSegment(String name, int startIndex, NameSegment parent, ArgumentListContext args) {
        super(name, startIndex, parent);
        this.args = args;
    }
    
    public ArgumentListContext getArgs(){
        return args;
    }

    @Override
    public String toString() {
        return getName() + args.getText();
    }
    
}

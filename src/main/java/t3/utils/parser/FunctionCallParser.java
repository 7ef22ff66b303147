/*
 * Parses source text with ParserFacade and, when the root node is a function expression, walks it
 * with FunctionExprListener, which writes the method name, parameter names, validity and first
 * error message straight into this object's protected fields. All results are ready once the
 * constructor returns; the list getters hand out copies.
 */
package t3.utils.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class FunctionCallParser{
    protected final String sourceText;
    protected String methodName = null;
    protected List arguments = null;
    protected boolean valid = true;
    protected List errors = new ArrayList();
    protected int errorLine = -1;

    public FunctionCallParser(String sourceText){
        this.sourceText = sourceText;
        ParseResult pr = new ParserFacade(this.sourceText).getParser();
        ExprContext startNode = pr.getTree();
        // Any other root kind is marked invalid without a walk, so methodName and arguments remain
        // null.
        if(!(startNode instanceof FunctionExpressionContext)){
            valid = false;
            errors.add("Not a function expression");
        }else{
            ParseTreeWalker.DEFAULT.walk(new FunctionExprListener(this), startNode);
            // Syntax errors counted by the parser also invalidate the result, even when the walk
            // met no error node.
            if(pr.getNumberOfSyntaxErrors() > 0){
                valid = false;
            }
        }

    }

    public boolean isValid(){
        return valid;
    }

    public List getArguments(){
        return new ArrayList(arguments);
    }

    public String getMethodName(){
        return methodName;
    }

    public String getCode(){
        return sourceText;
    }

    public List getErrors(){
        return new ArrayList(errors);
    }
}

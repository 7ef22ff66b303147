/*
 * Fills a FunctionCallParser's name, parameter list, validity and first error as its parse tree is
 * walked.
 */
package t3.utils.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FunctionExprListener extends RuleListenerAdapter{
    final FunctionCallParser owner;

    protected FunctionExprListener(FunctionCallParser owner){
        super();
        this.owner = owner;
    }

    @Override
    public void enterNode(FunctionExpressionContext functionNode){
        // Only the first function expression entered sets the parameters, so a nested function
        // walked later does not overwrite the outer one's names; identifier texts are added in
        // declaration order.
        if(owner.arguments == null){
            owner.arguments = new ArrayList();
            FormalParameterListContext pf = functionNode.getFormalParameterList();
            if(pf != null){
                for(FormalParameterArgContext par : (List<FormalParameterArgContext>) pf.getFormalParameterArgs()){
                    owner.arguments.add(par.getIdentToken().getSymbol().getText());
                }
            }
        }
        // An anonymous function gets the empty string instead of null, telling "no name" apart
        // from "not yet set".
        if(owner.methodName == null){
            TerminalNode ref = functionNode.getNameToken();
            if(ref != null){
                owner.methodName = ref.getSymbol().getText();
            }else{
                owner.methodName = "";
            }
        }

    }

    @Override
    public void visitErrorNode(ErrorNode error){
        owner.valid = false;
        int line = error.getSymbol().getLine();
        // Only the first error node records a message and its line; later ones still mark the
        // result invalid.
        if(owner.errorLine < 0){
            int charPosition = error.getSymbol().getCharPositionInLine();
            owner.errors.add("syntax error on line " + line + " near character " + charPosition + ": " + error.getText());
            owner.errorLine = line;
        }
    }
}

package t3.utils.parser;

import java.util.Stack;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/**
 * Lexer base that tracks strict mode across blocks.
 */
public abstract class DocumentSource extends Lexer{

    private Stack strictStack = new Stack();
    private Token lastToken = null;
    private boolean strictMode = false;
    private boolean inStrictCode = false;

    public DocumentSource(CharStream input){
        super(input);
    }

    public boolean isStrictMode(){
        return strictMode;
    }

    public void setStrictMode(boolean strictMode){
        this.strictMode = strictMode;
        this.inStrictCode = strictMode;
    }

    public boolean isInStrictCode(){
        return inStrictCode;
    }

    /**
     * Updates the strict mode state on opening and closing braces
     * and on a "use strict" directive.
     */
    @Override
    public Token nextToken(){
        Token token = super.nextToken();
        if(token.getType() == 7){
            // An opening brace inherits strictness from the enclosing block, or from the base mode
            // at top level, and pushes it.
            this.inStrictCode = strictStack.size() > 0 && (boolean)strictStack.peek() ? true : strictMode;
            strictStack.push(inStrictCode);
        }else if(token.getType() == 8){
            // A closing brace pops its block and restores the enclosing block's value; at top level
            // or on an unbalanced brace it falls back to the base mode.
            if(strictStack.size() > 0){
                strictStack.pop();
            }
            this.inStrictCode = strictStack.size() > 0 ? (boolean)strictStack.peek() : strictMode;
        }else if(token.getType() == 103 && token.getText().substring(1, token.getText().length()-1).equals("use strict")){
            if(strictStack.size() > 0){
                strictStack.pop();
            }
            this.inStrictCode = true;
            strictStack.push(inStrictCode);
        }
        // Only default channel tokens count as the previous token, so whitespace and comments do
        // not affect regex detection.
        if(token.getChannel() == Token.DEFAULT_CHANNEL){
            this.lastToken = token;
        }
        return token;
    }

    /**
     * Returns <code>true</code> if a regular expression is allowed
     * after the current token type.
     */
    protected boolean isRegexAllowed(){
        // At the start of input a slash begins a regular expression, not a division.
        if(this.lastToken == null){
            return true;
        }
        switch(this.lastToken.getType()){
            case 4:
            case 6:
            case 16:
            case 17:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 78:
            case 102:
            case 103:
                return false;

            default:
                return true;
        }
    }
}

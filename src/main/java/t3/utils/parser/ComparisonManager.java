package t3.utils.parser;

import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;

/**
 * Parser base with token predicates used by the grammar.
 */
public abstract class ComparisonManager extends Parser {
    public ComparisonManager(TokenStream input) {
        super(input);
    }

    /**
     * Returns <code>true</code> if the previous token has the text <code>text</code>.
     */
    protected boolean matchesPreviousText(String text) {
        return previousTextEquals(text);
    }

    /**
     * Returns <code>true</code> if the previous token has the text <code>text</code>.
     */
    protected boolean previousTextEquals(String text) {
        // LT(-1) is the token just consumed; text equality is exact and case sensitive.
        Token prevToken = _input.LT(-1);
        return prevToken.getText().equals(text);
    }

    /**
     * Returns <code>true</code> if the previous token is not line terminator.
     */
    protected boolean notAfterNewline() {
        return !isPreviousTokenOfType(2);
    }

    /**
     * Returns <code>true</code> unless the next token is an opening brace or of type 77.
     */
    protected boolean nextNotDelimiter() {
        Token nextToken = _input.LT(1);
        int type = nextToken.getType();
        return type != 7 && type != 77;
    }

    /**
     * Returns <code>true</code> if the current token is a closing brace.
     */
    protected boolean nextIsCloseBrace() {
        Token nextToken = _input.LT(1);
        return nextToken.getType() == 8;
    }

    private boolean isPreviousTokenOfType(int type) {
        int tokenIndex = getCurrentToken().getTokenIndex() - 1;
        Token currentToken = _input.get(tokenIndex);
        // Checks only the token directly before the current one, and only if it is on the hidden
        // channel.
        return currentToken.getChannel() == Lexer.HIDDEN && currentToken.getType() == type;
    }

    /**
     * True when the hidden token before the current one is a line terminator, or contains a CR or
     * LF in its text, looking one further back past a token of type 105.
     */
    protected boolean precededByLineTerminator(){
        int tokenIndex0 = getCurrentToken().getTokenIndex() - 1;
        // At the first token there is nothing before it, so no line terminator precedes it.
        if(tokenIndex0 < 0){
            return false;
        }
        Token currentToken = _input.get(tokenIndex0);
        if(currentToken.getChannel() != Lexer.HIDDEN){
            return false;
        }
        if(currentToken.getType() == 2){
            return true;
        }
        if(currentToken.getType() == 105){
            tokenIndex0 = getCurrentToken().getTokenIndex() - 2;
            if(tokenIndex0 < 0){
                return false;
            }
            currentToken = _input.get(tokenIndex0);
        }
        String text = currentToken.getText();
        int type = currentToken.getType();
        return (type == 106 && (text.contains("\r") || text.contains("\n")))
            || type == 2;
    }
}

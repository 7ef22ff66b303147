/*
 * Captures where the cursor sits in a parsed program and derives completion inputs from that
 * position. create picks a parse-tree context near the offset, the token just left of the cursor
 * and a CodeContext classification, then builds the object. getValue returns the partial name to
 * complete, but only when isCompletable accepts the position. getCallInfo scans tokens backwards
 * to find the enclosing call or index access. getOpeningToken finds a statement's first token
 * before a whitespace boundary. All of these read the same token stream, node and offset, and none
 * of them changes that state.
 */
package t3.utils.completion;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.lang3.StringUtils;

import t3.utils.parser.ArgumentsContext;
import t3.utils.parser.MemberIndexExpressionContext;
import t3.utils.parser.ArrayLiteralContext;
import t3.utils.parser.GrammarParser;
import t3.utils.parser.StatementContext;
import t3.utils.parser.NumericLiteralContext;
import t3.utils.parser.ObjectLiteralContext;
import t3.utils.parser.ProgramContext;
import t3.utils.parser.VariableDeclarationContext;
import t3.utils.parser.EosContext;
import t3.utils.parser.VarModifierContext;
import t3.utils.parser.IdentifierNameContext;

public class CompletionContext {

    // fields

    private CodeContext kind;
    /**
     * Node chosen by findContext. getCallInfo starts its backward scan here, and getOpeningToken
     * climbs from it to the root.
     */
    private ParserRuleContext context;
    private CommonTokenStream tokens;
    /**
     * Token covering the character just before the offset. It may be null, and every use checks
     * for that.
     */
    private Token token;
    private int offset;

    // ctor

    private CompletionContext(CodeContext kind, ParserRuleContext context, CommonTokenStream tokens, Token token, int offset) {
        this.kind = kind;
        this.context = context;
        this.tokens = tokens;
        this.token = token;
        this.offset = offset;
    }

    // getters

    public CodeContext getKind() { return this.kind; }
    public ParserRuleContext getContext() { return this.context; }
    public CommonTokenStream getTokens() { return this.tokens; }
    public Token getToken() { return this.token; }
    public int getOffset() { return this.offset; }

    // derived values

    public NameSegment getValue()
    {
        // Rejected positions give null rather than an empty segment, so callers can tell "nothing
        // to complete" from "complete from nothing".
        if(!this.isCompletable()) {
            return null;
        }
        // Fallback for kinds not handled below and for cases where no name could be extracted.
        NameSegment result = IdentifierSegment.emptyAt(offset);
        if(kind == CodeContext.Code)
        {
            // The parse tree is preferred. The token's text before the cursor is parsed as a
            // dotted name only when the tree yields nothing.
            NameSegment fromContext = NameSegment.fromContext(context, offset);
            if(fromContext != null) {
                result = fromContext;
            }
            else if(token != null) {
                result = NameSegment.parseDotted(ParseUtils.textBefore(token, offset), offset);
            }
        }
        else if(kind == CodeContext.TerminatedDoubleQuoteStringLiteral || kind == CodeContext.TerminatedSingleQuoteStringLiteral)
        {
            if(token != null) {
                String text = ParseUtils.textBefore(token, offset);
                // Drops the opening quote; Math.min stops substring from failing on empty text.
                // Example: text "\"a.b" becomes "a.b".
                result = NameSegment.parseDotted(text.substring(Math.min(1, text.length())), offset);
            }
        }
        else if(kind == CodeContext.UnterminatedSingleQuoteStringLiteral || kind == CodeContext.UnterminatedDoubleQuoteStringLiteral)
        {
            if(token != null) {
                // An unterminated literal is resolved from the surrounding token stream rather
                // than from one token's text.
                result = NameSegment.fromTokens(tokens, token, offset);
            }
        }
        return result;
    }

    /**
     * Returns the token before a whitespace boundary when that token starts a statement. It
     * returns null when there is no cursor token, no boundary, a boundary that is the first token
     * or not whitespace, or a token that does not begin a statement.
     */
    public Token getOpeningToken()
    {
        Token boundary = null;
        if(this.token != null) {
            boundary = ParseUtils.findPrevBoundary(tokens, this.token);
        }

        Token result = null;
        int index = -1;
        if(boundary != null) {
            index = boundary.getTokenIndex();
        }
        // index > 0 protects the index - 1 lookup, and it also implies boundary is non-null.
        if(index > 0 && boundary.getType() == GrammarParser.WhiteSpaces) {
            Token previous = tokens.get(index - 1);
            ParserRuleContext ancestor = this.context;
            // The search starts from the root, so a statement outside the current context can
            // still be found.
            while(ancestor.getParent() != null) {
                ancestor = ancestor.getParent();
            }
            StatementContext identifier = (StatementContext) ParseUtils.findNodeAt(ancestor, previous, StatementContext.class);
            // Only the statement's very first token qualifies; a token in the middle of a
            // statement gives null.
            if(identifier != null && identifier.getStart() == previous) {
                result = previous;
            }
        }
        return result;
    }

    // opening bracket token type -> matching closing bracket token type
    private static final Map closingTokenTypes = new HashMap();
    static {
        closingTokenTypes.put(GrammarParser.OpenBrace, GrammarParser.CloseBrace);
        closingTokenTypes.put(GrammarParser.OpenBracket, GrammarParser.CloseBracket);
        closingTokenTypes.put(GrammarParser.OpenParen, GrammarParser.CloseParen);
    }
    /**
     * Opening bracket type to the BracketKind stored in CallInfo. Closing types and commas have no
     * entry, so getCallInfo's null filter drops them.
     */
    private static final Map bracketTypes = new HashMap();
    static {
        bracketTypes.put(GrammarParser.OpenBrace, BracketKind.Brace);
        bracketTypes.put(GrammarParser.OpenBracket, BracketKind.Bracket);
        bracketTypes.put(GrammarParser.OpenParen, BracketKind.Parensis);
    }

    // Walks the tokens backwards from the position to find the enclosing call or index access.
    public CallInfo getCallInfo()
    {
        Token found = null;
        CallKind callKind = null;
        // Because each type is prepended during the backward scan, the list stays in source order.
        // It holds bracket and comma token types seen so far.
        List bracketKinds = new LinkedList();
        // previous is the last visited token. lastSignificant is the last visited non-blank token,
        // i.e. the nearest one to the right of current.
        Token previous = null;
        Token lastSignificant = null;

        ParserRuleContext node = this.context;
        while(node != null && found == null)
        {
            int tokenIndex = node.getStop().getTokenIndex();
            int startTokenIndex = node.getStart().getTokenIndex();
            // The first pass never starts beyond the cursor token, so text after the cursor is
            // ignored.
            if(this.token != null && tokenIndex > this.token.getTokenIndex()) {
                tokenIndex = this.token.getTokenIndex();
            }
            // Once any token has been visited, scanning resumes just below it, even in an earlier
            // sibling, so no token is read twice.
            if(previous != null) {
                tokenIndex = previous.getTokenIndex() - 1;
            }
            for(int i = tokenIndex; i >= startTokenIndex; i--)
            {
                Token current = tokens.get(i);
                int type = current.getType();
                if(closingTokenTypes.keySet().contains(type))
                {
                    bracketKinds.add(0, type);
                    // A matched group is cut off with everything up to its closing bracket.
                    // Example: for "f(a(b), c" the list [OpenParen, CloseParen, Comma] becomes
                    // [Comma], so "a" is not taken as the call.
                    int indexOf = bracketKinds.indexOf(closingTokenTypes.get(type));
                    if(indexOf >= 0) {
                        bracketKinds = bracketKinds.subList(indexOf + 1, bracketKinds.size());
                    }
                }
                else if(closingTokenTypes.values().contains(type))
                {
                    bracketKinds.add(0, type);
                }
                else if(GrammarParser.Comma == type)
                {
                    bracketKinds.add(0, type);
                }
                else if(GrammarParser.Identifier == type && lastSignificant != null)
                {
                    // A hit needs the identifier's next non-blank token to be an open bracket
                    // still at the head of the list, i.e. one left unmatched.
                    int lastType = lastSignificant.getType();
                    if(!bracketKinds.isEmpty() && ((Integer)bracketKinds.get(0)).intValue() == lastType)
                    {
                        if(lastType == GrammarParser.OpenParen)
                        {
                            callKind = CallKind.FunctionCall;
                            found = current;
                            break;
                        }
                        else if(lastType == GrammarParser.OpenBracket)
                        {
                            callKind = CallKind.IndexAccess;
                            found = current;
                            break;
                        }
                    }
                }
                previous = current;
                String text = previous.getText();
                // Spaces and line breaks never become lastSignificant, so "f (" still counts as a
                // call of f.
                if(!"\n".equals(text) && !"\r".equals(text) && StringUtils.isNotBlank(text)) {
                    lastSignificant = previous;
                }
            }
            if(found == null) {
                // When there is no earlier sibling the loop stops, and the method returns null.
                node = ParseUtils.getPrevSibling(node);
            }
        }

        CallInfo info = null;
        // node is non-null only when the loop ended by setting found, so found is set here.
        if(node != null && !bracketKinds.isEmpty()) {
            NameSegment name = NameSegment.fromContext(ParseUtils.findContextAt(node, found), Integer.MAX_VALUE);
            int count = 0;
            // Counts the commas directly after the head bracket. Example: for "f(a, b, " the list
            // is [OpenParen, Comma, Comma] and count is 2.
            for(int i1 = 1; i1 < bracketKinds.size() && ((Integer)bracketKinds.get(i1)).intValue() == GrammarParser.Comma; i1++) {
                count++;
            }
            // Keeps only the open brackets after the head. Example: for "f(x, [" the list
            // [OpenParen, Comma, OpenBracket] gives count 1 and types [Bracket].
            List argumentTypes = (List)bracketKinds.stream().skip(1L).map(bracketTypes::get).filter(Objects::nonNull).collect(Collectors.toList());
            info = new CallInfo(callKind, name, count, argumentTypes);
        }
        return info;
    }

    /**
     * Decides whether a name can be completed at the offset. It uses the context's last token, the
     * context type and, for string literals, the cursor token.
     */
    private boolean isCompletable()
    {
        boolean z = true;

        Token last = ParseUtils.maxToken(this.context);
        // end is the character index ParseUtils.maxIndex gives for the last token, and the offset
        // is compared against it.
        int end = ParseUtils.maxIndex(last);
        // When the offset is more than one character past the context's last token, the position
        // is completable only for an EosContext or when a newline follows.
        if(offset - end > 1) {
            z = this.context instanceof EosContext || ParseUtils.isFollowedByNewline(last, offset, tokens);
        }
        else if(this.context instanceof ArgumentsContext) {
            // Once the offset passes a closing parenthesis that ends the arguments, the call is
            // finished and nothing is offered.
            z = last.getType() != GrammarParser.CloseParen || end >= offset;
        }

        // This check is a separate if, so for member index expressions it replaces whatever the
        // first block decided.
        if(this.context instanceof MemberIndexExpressionContext) {
            z = last.getType() != GrammarParser.CloseBracket || end >= offset;
        }

        if(this.context instanceof ArrayLiteralContext) {
            z = last.getType() != GrammarParser.CloseBracket || end >= offset;
        }
        else if(this.context instanceof ObjectLiteralContext) {
            z = last.getType() != GrammarParser.CloseBrace || end >= offset;
        }
        else if(this.context instanceof NumericLiteralContext) {
            // Numeric literals never get name completion.
            z = false;
        }
        else if(this.context instanceof VarModifierContext) {
            // Uses the first child's span, so the context must have at least one child.
            Interval sourceInterval = ((VarModifierContext)this.context).children.get(0).getSourceInterval();
            Token startToken = tokens.get(sourceInterval.a);
            Token stopToken = tokens.get(sourceInterval.b);
            // The offset must lie within the modifier's characters or directly after them.
            z = offset >= ParseUtils.minIndex(startToken) && offset <= ParseUtils.maxIndex(stopToken) + 1;
        }
        else if(this.context instanceof VariableDeclarationContext) {
            VariableDeclarationContext stmt = (VariableDeclarationContext)this.context;
            if(stmt.getIdentifierToken() != null) {
                Interval sourceInterval = ((ParseTree)stmt.getIdentifierToken()).getSourceInterval();
                Token startToken = tokens.get(sourceInterval.a);
                Token stopToken = tokens.get(sourceInterval.b);
                // Inside a declared identifier, or right after it, the user is typing a new name,
                // so the position is rejected.
                z = offset < ParseUtils.minIndex(startToken) || offset > ParseUtils.maxIndex(stopToken) + 1;
            }
        }

        // On a string literal token, only offsets up to the token's end index stay completable.
        if(z && this.token != null && this.token.getType() == GrammarParser.StringLiteral)
        {
            int tokenEnd = ParseUtils.maxIndex(this.token);
            z = offset - tokenEnd < 1;
        }
        return z;
    }

    // static factory

    public static CompletionContext create(ProgramContext program, CommonTokenStream stream, int offset)
    {
        ParserRuleContext context = findContext(program, stream, offset);

        // The token is looked up at offset - 1, which is the character just left of the cursor.
        Token token = ParseUtils.tokenAt(program, stream, offset - 1);

        CodeContext kind = ParseUtils.classifyPosition(stream, token, offset);

        return new CompletionContext(kind, context, stream, token, offset);
    }

    private static ParserRuleContext findContext(ProgramContext program, CommonTokenStream stream, int offset)
    {
        // An exact-position match is kept only when it is an IdentifierNameContext. Otherwise the closest
        // context to the left is used.
        ParserRuleContext context = ParseUtils.findClosestContext(program, stream, offset, SearchMode.ExactPosition);
        if(!(context instanceof IdentifierNameContext))
        {
            context = ParseUtils.findClosestContext(program, stream, offset, SearchMode.ClosestToTheLeft);
        }
        return context;
    }
}

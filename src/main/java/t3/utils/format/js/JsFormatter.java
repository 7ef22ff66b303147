/*
 * Reformats JavaScript source text. It parses the text with the project's grammar parser, walks
 * the resulting tree, and writes each construct into one StringBuilder with normalized spacing,
 * braces and two-space indentation. Each static entry point creates a fresh formatter whose
 * visitNode overloads append tokens and call one another recursively. They share a depth counter
 * that openBlock and closeBlock move and that appendNewline reads to indent each new line. Layout
 * is built by appending and then repairing the tail: helpers cut trailing indentation or
 * whitespace afterwards, so the order of appends and trims inside each method decides where braces
 * and keywords land. Non-block statement bodies get braces added, and any error node in the tree
 * aborts formatting with an exception.
 */
package t3.utils.format.js;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

import t3.utils.parser.ClassElementContext;
import t3.utils.parser.ClassTailContext;
import t3.utils.parser.AssignmentOperatorExpressionContext;
import t3.utils.parser.CaseClauseContext;
import t3.utils.parser.ArgumentsContext;
import t3.utils.parser.DoStatementContext;
import t3.utils.parser.PropertyExpressionAssignmentContext;
import t3.utils.parser.WithStatementContext;
import t3.utils.parser.ForInStatementContext;
import t3.utils.parser.SwitchStatementContext;
import t3.utils.parser.AssignmentExpressionContext;
import t3.utils.parser.WhileStatementContext;
import t3.utils.parser.VariableStatementContext;
import t3.utils.parser.CaseBlockContext;
import t3.utils.parser.SetterContext;
import t3.utils.parser.StatementListContext;
import t3.utils.parser.DebuggerStatementContext;
import t3.utils.parser.ClassDeclarationContext;
import t3.utils.parser.IfStatementContext;
import t3.utils.parser.NewExpressionContext;
import t3.utils.parser.PropertySetterContext;
import t3.utils.parser.ComputedPropertyExpressionAssignmentContext;
import t3.utils.parser.InstanceofExpressionContext;
import t3.utils.parser.EqualityExpressionContext;
import t3.utils.parser.BitShiftExpressionContext;
import t3.utils.parser.ReturnStatementContext;
import t3.utils.parser.TernaryExpressionContext;
import t3.utils.parser.PropertyGetterContext;
import t3.utils.parser.ArrayLiteralContext;
import t3.utils.parser.DefaultNodeVisitor;
import t3.utils.parser.ExprContext;
import t3.utils.parser.ExprListContext;
import t3.utils.parser.ThrowStatementContext;
import t3.utils.parser.ElementListContext;
import t3.utils.parser.GrammarParser;
import t3.utils.parser.LastFormalParameterArgContext;
import t3.utils.parser.StatementContext;
import t3.utils.parser.BitAndExpressionContext;
import t3.utils.parser.FinallyProductionContext;
import t3.utils.parser.BlockContext;
import t3.utils.parser.ForStatementContext;
import t3.utils.parser.InExpressionContext;
import t3.utils.parser.LogicalAndExpressionContext;
import t3.utils.parser.DeleteExpressionContext;
import t3.utils.parser.BitOrExpressionContext;
import t3.utils.parser.BitXOrExpressionContext;
import t3.utils.parser.GetterContext;
import t3.utils.parser.ForVarInStatementContext;
import t3.utils.parser.LogicalOrExpressionContext;
import t3.utils.parser.EmptyStatementContext;
import t3.utils.parser.LastArgumentContext;
import t3.utils.parser.BreakStatementContext;
import t3.utils.parser.FormalParameterArgContext;
import t3.utils.parser.FormalParameterListContext;
import t3.utils.parser.ClassExpressionContext;
import t3.utils.parser.ForVarStatementContext;
import t3.utils.parser.ParserBuilder;
import t3.utils.parser.ParserFacade;
import t3.utils.parser.MethodPropertyContext;
import t3.utils.parser.ObjectLiteralContext;
import t3.utils.parser.ProductExprContext;
import t3.utils.parser.ProgramContext;
import t3.utils.parser.TryStatementContext;
import t3.utils.parser.FunctionExpressionContext;
import t3.utils.parser.FunctionDeclarationContext;
import t3.utils.parser.ContinueStatementContext;
import t3.utils.parser.LabelledStatementContext;
import t3.utils.parser.CatchProductionContext;
import t3.utils.parser.RelationalExpressionContext;
import t3.utils.parser.MethodDefinitionContext;
import t3.utils.parser.VariableDeclarationContext;
import t3.utils.parser.SourceElementContext;
import t3.utils.parser.VariableDeclarationListContext;
import t3.utils.parser.LastElementContext;
import t3.utils.parser.SumExprContext;
import t3.utils.parser.EosContext;
import t3.utils.parser.DefaultClauseContext;
import t3.utils.parser.GeneratorMethodContext;
import t3.utils.parser.TypeofExpressionContext;
import t3.utils.parser.VoidExpressionContext;

public class JsFormatter extends DefaultNodeVisitor {
    /**
     * Spaces per nesting level; it is also the most that removeTrailingIndent strips, so one
     * closeBlock undoes exactly one level of the indentation written by appendNewline.
     */
    private static final int INDENT_WIDTH = 2;

    /**
     * Formats with parser tracing switched off; the result has the trailing whitespace trimmed as
     * in formatSource.
     */
    public static String format(String source) {
        return formatSource(source, false);
    }

    /**
     * Parses the whole text with the program rule, visits the tree with a new formatter, then
     * cleans the end of the buffer. The trace flag is handed only to ParserBuilder, and the
     * formatter itself does not use it.
     */
    public static String formatSource(String source, boolean trace) {
        GrammarParser parser = new ParserBuilder(source).setTrace(trace).getParser();
        ProgramContext program = new ParserFacade(parser).getParser().program();
        JsFormatter formatter = new JsFormatter();
        formatter.visit(program);
        StringBuilder output = formatter.output;
        trimTrailingSeparators(output);
        return output.toString();
    }

    /**
     * Walks backward from the end: separator characters are kept and skipped over, whitespace is
     * deleted, and the first other character stops the walk. For example, "a;\n  }\n" becomes
     * "a;}". Deleting at index i while moving downward is sound because characters below i keep
     * their positions.
     */
    static void trimTrailingSeparators(StringBuilder text) {
        final String separators = ";])}";

        for (int i = text.length() - 1; i >= 0; i--) {
            char current = text.charAt(i);

            if (separators.indexOf(current) >= 0) {
                // Found a separator.
                continue;
            }

            if (Character.isWhitespace(current)) {
                // Found whitespace, so continue the search.
                text.deleteCharAt(i);
                continue;
            }

            // If reached here, we aren't whitespace or a separator, so end the search.
            break;
        }
    }

    /**
     * Formats any subtree rather than a full program, with its own formatter and depth starting at
     * zero, and without the trailing trim that formatSource applies.
     */
    protected static String formatTree(ParseTree tree) {
        JsFormatter formatter = new JsFormatter();
        formatter.visit(tree);
        return formatter.output.toString();
    }

    /**
     * The single buffer that every visit method appends to; the trimming helpers inspect and cut
     * its tail, so its last characters are part of the formatter's state.
     */
    private final StringBuilder output = new StringBuilder();
    /**
     * Current nesting level: incremented by openBlock, decremented by closeBlock, and read by
     * appendNewline when it writes indentation.
     */
    private int depth = 0;

    /**
     * Instances are only created inside the static methods, so each formatting run starts with an
     * empty buffer and depth zero.
     */
    private JsFormatter() {
    }

    /**
     * Writes a newline followed by the indentation for the current depth, for example six spaces
     * at depth 3. Because the indentation is written at the start of the next line, a line that
     * will hold a closing brace first gets the inner level's indent, which closeBlock then
     * removes.
     */
    private void appendNewline() {
        output.append('\n');
        int indent = depth * INDENT_WIDTH;
        for (int i = 0; i < indent; i++) {
            output.append(' ');
        }
    }

    /**
     * Deletes up to INDENT_WIDTH trailing spaces and stops at the first non-space. For "{\n  a;\n
     * " at depth 1, closeBlock removes the final two spaces so the brace starts at column 0.
     */
    private void removeTrailingIndent() {
        int count = 0;
        while (output.length() > 0 && count < INDENT_WIDTH) {
            if (output.charAt(output.length() - 1) != ' ') {
                break;
            }
            output.deleteCharAt(output.length() - 1);
            count++;
        }
    }

    /**
     * Removes every trailing whitespace character, newlines included. Callers use it to pull the
     * next token, such as " catch" or " while", back onto the line that ends with a closing brace.
     */
    private void trimTrailingWhitespace() {
        while (output.length() > 0 && Character.isWhitespace(output.charAt(output.length() - 1))) {
            output.deleteCharAt(output.length() - 1);
        }
    }

    /**
     * The depth is raised before the newline so the first line inside the braces is already
     * indented at the new level.
     */
    private void openBlock() {
        depth++;
        output.append('{');
        appendNewline();
    }

    /**
     * Lowers the depth and strips one level of indentation so the brace lines up with the line
     * that opened the block. Only spaces are stripped, so if the tail was already trimmed, the
     * brace follows the previous text directly.
     */
    private void closeBlock() {
        depth--;
        removeTrailingIndent();
        output.append('}');
    }

    /**
     * Same as the with-newline variant, with a newline always written after the statement.
     */
    private Void visitStatement(StatementContext statement) {
        return visitStatementWithNewline(statement, true);
    }

    // Statements that are not already a block get wrapped in braces.
    private Void visitStatementWithNewline(StatementContext statement, boolean addNewline) {
        // A statement that is a block already gets its braces from visitNode(BlockContext), so
        // braces are added here only when this is false; otherwise the output would contain
        // doubled braces.
        boolean singleLine = statement.getBlock() != null;

        if (!singleLine) {
            openBlock();
        }

        visitNode(statement);

        if (!singleLine) {
            closeBlock();
        }

        // If/else and do/while pass false so that " else" or " while" can follow the closing brace
        // on the same line.
        if (addNewline) {
            appendNewline();
        }

        return null;
    }

    /**
     * Joins every child with a single space; the operator expressions below use it, so a sum with
     * children a, +, b prints as "a + b". The first child is visited before the loop, so no space
     * is written ahead of it.
     */
    private Void visitChildren(ParserRuleContext node) {
        visit(node.getChild(0));
        for (int i = 1; i < node.getChildCount(); i++) {
            output.append(' ');
            visit(node.getChild(i));
        }
        return null;
    }

    /**
     * An empty body still prints as two lines: openBlock writes "{\n  " and closeBlock strips the
     * two spaces, giving "{\n}".
     */
    @Override
    public Void visitNode(BlockContext node) {
        openBlock();

        StatementListContext body = node.getStatementList();
        if (body != null) {
            visitNode(body);
        }

        closeBlock();
        return null;
    }

    @Override
    public Void visitNode(VariableStatementContext node) {
        // The declarations stay on one line after the modifier; the end-of-statement node writes
        // the ';' and the newline.
        visitNode(node.getVarModifier());
        output.append(' ');
        visitNode(node.getVariableDeclarationList());
        visitNode(node.getEos());
        return null;
    }

    @Override
    public Void visitNode(VariableDeclarationListContext node) {
        // The list is read from index 0 without a size check, so it must hold at least one
        // declaration; later ones are joined with ", ".
        List<VariableDeclarationContext> declarations = node.getVariableDeclarations();
        visitNode(declarations.get(0));
        for (int i = 1; i < declarations.size(); i++) {
            output.append(", ");
            visitNode(declarations.get(i));
        }
        return null;
    }

    @Override
    public Void visitNode(VariableDeclarationContext node) {
        // The binding is a plain identifier or an array or object destructuring pattern; at most
        // one of them is printed, and an initializer, if present, follows " = ".
        if (node.getIdentifierToken() != null) {
            visitTerminal(node.getIdentifierToken());
        } else if (node.getArrayLiteral() != null) {
            visit(node.getArrayLiteral());
        } else if (node.getObjectLiteral() != null) {
            visit(node.getObjectLiteral());
        }
        if (node.getExpression() != null) {
            output.append(" = ");
            visit(node.getExpression());
        }
        return null;
    }

    @Override
    public Void visitNode(EmptyStatementContext node) {
        // An empty statement prints as a lone ';' on its own line.
        visitTerminal(node.getSemiColonToken());
        appendNewline();
        return null;
    }

    @Override
    public Void visitNode(SourceElementContext node) {
        // Any export keyword is written first, then the statement it applies to.
        if (node.getExportToken() != null) {
            output.append("export");
            output.append(" ");
        }
        visit(node.getStatement());
        return null;
    }

    @Override
    public Void visitNode(IfStatementContext node) {
        visitTerminal(node.getIfToken());
        output.append(" (");
        visitNode(node.getExpressionSequence());
        output.append(") ");

        // The then-branch is written without a trailing newline so that "} else" can stay on one
        // line, for example "if (x) {\n  a;\n} else {".
        visitStatementWithNewline(node.getStatement(0), false);

        StatementContext elseCase = node.getStatement(1);
        // Without an else branch, the newline left out above is written here instead.
        if (elseCase == null) {
            appendNewline();
        } else {
            output.append(' ');
            visitTerminal(node.getElseToken());

            output.append(' ');
            // The else branch gets braces unless it is a block, so an "else if" prints as "else {"
            // with the nested if indented inside it.
            visitStatement(elseCase);
        }

        return null;
    }

    @Override
    public Void visitNode(DoStatementContext node) {
        visitTerminal(node.getDoToken());
        output.append(' ');

        // The body is written without a final newline, and the trim also drops any whitespace left
        // after the brace, giving "do {\n  i++;\n} while (i < 3);".
        visitStatementWithNewline(node.getStatement(), false);
        trimTrailingWhitespace();

        output.append(' ');
        visitTerminal(node.getWhileToken());

        output.append(" (");
        visitNode(node.getExpressionSequence());
        output.append(')');

        visitNode(node.getEos());

        return null;
    }

    @Override
    public Void visitNode(WhileStatementContext node) {
        visitTerminal(node.getWhileToken());
        output.append(" (");
        visitNode(node.getExpressionSequence());
        output.append(") ");
        visitStatement(node.getStatement());
        return null;
    }

    @Override
    public Void visitNode(ForStatementContext node) {
        visitTerminal(node.getForToken());
        output.append(" (");

        int childCount = node.getChildCount();

        // Children 0 and 1 are the keyword and '('; indices 2 through 6, capped by the child
        // count, cover the init, test and update parts. Only expression lists and ';' tokens are
        // written, each ';' followed by a space, so "for (;;)" prints as "for (; ; ) {".
        for (int i = 2, n = Math.min(7, childCount); i < n; i++) {
            ParseTree child = node.getChild(i);

            if (child instanceof ExprListContext) {
                visitNode((ExprListContext) child);
            } else if (child instanceof TerminalNode && ((TerminalNode) child).getSymbol().getType() == GrammarParser.SemiColon) {
                visitTerminal((TerminalNode) child);
                output.append(' ');
            }
        }

        output.append(") ");
        visitStatement(node.getStatement());

        return null;
    }

    @Override
    public Void visitNode(ForVarStatementContext node) {
        visitTerminal(node.getForToken());
        output.append(" (");
        visitNode(node.getVarModifier());
        output.append(' ');
        visitNode(node.getVariableDeclarationList());

        int childCount = node.getChildCount();

        // Scanning starts at 4 because children 0 to 3 are the keyword, '(', the modifier and the
        // declaration list already written above; indices 4 through 7 hold the semicolons and the
        // remaining expression lists.
        for (int i = 4, n = Math.min(8, childCount); i < n; i++) {
            ParseTree child = node.getChild(i);

            if (child instanceof ExprListContext) {
                visitNode((ExprListContext) child);
            } else if (child instanceof TerminalNode && ((TerminalNode) child).getSymbol().getType() == GrammarParser.SemiColon) {
                visitTerminal((TerminalNode) child);
                output.append(' ');
            }
        }

        output.append(") ");
        visitStatement(node.getStatement());

        return null;
    }

    @Override
    public Void visitNode(ForInStatementContext node) {
        visitTerminal(node.getForToken());
        output.append(" (");

        visit(node.getExpr());
        output.append(' ');

        // The loop keyword is either the in token or a word the grammar captured as an identifier;
        // whichever is present is written between single spaces.
        if (node.getInToken() != null) {
            visitTerminal(node.getInToken());
        } else {
            visitTerminal(node.getIdentifierToken());
        }
        output.append(' ');

        visitNode(node.getExpressionSequence());
        output.append(") ");
        visitStatement(node.getStatement());

        return null;
    }

    @Override
    public Void visitNode(ForVarInStatementContext node) {
        visitTerminal(node.getForToken());
        output.append(" (");
        visitNode(node.getVarModifier());
        output.append(' ');
        visitNode(node.getVariableDeclaration());

        output.append(' ');
        // The same choice as in the plain for-in form, applied after the single declaration that
        // follows the modifier.
        if (node.getInToken() != null) {
            visitTerminal(node.getInToken());
        } else {
            visitTerminal(node.getIdentifierToken());
        }

        output.append(' ');
        visitNode(node.getExpressionSequence());
        output.append(") ");
        visitStatement(node.getStatement());

        return null;
    }

    @Override
    public Void visitNode(ContinueStatementContext node) {
        visitTerminal(node.getContinueToken());
        // An optional label follows the keyword after one space; the end-of-statement node always
        // adds ';'.
        TerminalNode label = node.getIdentifierToken();
        if (label != null) {
            output.append(' ');
            visitTerminal(label);
        }
        visitNode(node.getEos());
        return null;
    }

    @Override
    public Void visitNode(BreakStatementContext node) {
        visitTerminal(node.getBreakToken());
        TerminalNode label = node.getIdentifierToken();
        if (label != null) {
            output.append(' ');
            visitTerminal(label);
        }
        visitNode(node.getEos());
        return null;
    }

    @Override
    public Void visitNode(ReturnStatementContext node) {
        visitTerminal(node.getReturnToken());
        // The returned expression is optional; a bare return prints as "return;".
        ExprListContext declarationList = node.getExpressionSequence();
        if (declarationList != null) {
            output.append(' ');
            visitNode(declarationList);
        }
        visitNode(node.getEos());
        return null;
    }

    @Override
    public Void visitNode(WithStatementContext node) {
        visitTerminal(node.getWithToken());
        output.append(" (");
        visitNode(node.getExpressionSequence());
        output.append(") ");
        visitStatement(node.getStatement());
        return null;
    }

    @Override
    public Void visitNode(SwitchStatementContext node) {
        visitTerminal(node.getSwitchToken());
        output.append(" (");
        visitNode(node.getExpressionSequence());
        output.append(") ");
        // The case block writes its own braces, clauses and final newline.
        visitNode(node.getCaseBlock());
        return null;
    }

    @Override
    public Void visitNode(CaseBlockContext node) {
        openBlock();
        // The first and last children are the braces, which openBlock and closeBlock write
        // themselves, so only the clauses between them are visited.
        for (int i = 1, n = node.getChildCount() - 1; i < n; i++) {
            visit(node.getChild(i));
        }
        closeBlock();

        trimTrailingWhitespace();
        // The newline after the closing brace ends the whole switch statement.
        appendNewline();

        return null;
    }

    @Override
    public Void visitNode(CaseClauseContext node) {
        visitTerminal(node.getCaseToken());
        output.append(' ');
        visitNode(node.getExpressionSequence());
        // The clause body starts on the same line after ": ", so a single-statement case prints as
        // "case 1: a;".
        output.append(": ");

        StatementListContext body = node.getStatementList();
        if (body != null) {
            visitNode(body);
        }

        // Statements end with a newline and indentation; trimming that and writing a fresh newline
        // makes sure the next clause starts on its own line at the block's depth.
        trimTrailingWhitespace();
        appendNewline();
        return null;
    }

    @Override
    public Void visitNode(DefaultClauseContext node) {
        visitTerminal(node.getDefaultToken());
        // A default clause uses the same layout as a case clause, without an expression before the
        // colon.
        output.append(": ");

        StatementListContext body = node.getStatementList();
        if (body != null) {
            visitNode(body);
        }

        trimTrailingWhitespace();
        appendNewline();
        return null;
    }

    @Override
    public Void visitNode(LabelledStatementContext node) {
        visitTerminal(node.getNameToken());
        // The labelled statement follows the label directly on the same line.
        output.append(": ");
        visitNode(node.getStatement());
        return null;
    }

    @Override
    public Void visitNode(ThrowStatementContext node) {
        visitTerminal(node.getThrowToken());
        output.append(' ');
        visitNode(node.getExpressionSequence());
        // Like return, the thrown expression is followed by the end-of-statement node's ';' and
        // newline.
        visitNode(node.getEos());
        return null;
    }

    @Override
    public Void visitNode(TryStatementContext node) {
        visitTerminal(node.getTryToken());
        output.append(' ');
        // The trim and newline end the try block line; the catch or finally visitor then trims
        // that newline again so its keyword sits after "}".
        visitNode(node.getBlock());
        trimTrailingWhitespace();
        appendNewline();

        CatchProductionContext catchClause = node.getCatchProduction();
        if (catchClause != null) {
            visitNode(catchClause);
        }

        FinallyProductionContext elseClause = node.getFinallyProduction();
        if (elseClause != null) {
            visitNode(elseClause);
        }

        return null;
    }

    @Override
    public Void visitNode(CatchProductionContext node) {
        // Pulls " catch" onto the line of the preceding closing brace, giving "} catch (e) {".
        trimTrailingWhitespace();
        output.append(' ');
        visitTerminal(node.getCatchToken());
        output.append(" (");
        // The catch parameter is written as a single identifier token between parentheses.
        visitTerminal(node.getIdentifierToken());
        output.append(") ");
        visitNode(node.getBlock());
        // A following finally clause trims this newline away again, so "finally" also joins the
        // brace line.
        trimTrailingWhitespace();
        appendNewline();
        return null;
    }

    @Override
    public Void visitNode(FinallyProductionContext node) {
        trimTrailingWhitespace();
        output.append(' ');
        visitTerminal(node.getFinallyToken());
        output.append(' ');
        visitNode(node.getBlock());
        trimTrailingWhitespace();
        appendNewline();
        return null;
    }

    @Override
    public Void visitNode(DebuggerStatementContext node) {
        // The debugger keyword is followed only by the ';' and newline from the end-of-statement
        // node.
        visitTerminal(node.getDebuggerToken());
        visitNode(node.getEos());
        return null;
    }

    @Override
    public Void visitNode(ClassDeclarationContext node) {
        // Writes "class", the name and a space, then the optional tail with the heritage clause
        // and the member block.
        visitTerminal(node.getClassToken());
        output.append(' ');

        visitTerminal(node.getIdentifierToken());
        output.append(' ');

        if (node.getClassTail() != null) {
            visitNode(node.getClassTail());
        }

        return null;
    }

    @Override
    public Void visitNode(ClassTailContext node) {
        if (node.getExtendsToken() != null) {
            visitTerminal(node.getExtendsToken());
            output.append(' ');
            visit(node.getExpr());
        }

        openBlock();

        // Members are printed in source order inside one block level; method definitions end with
        // a newline, so each of them starts on its own line.
        for (ClassElementContext statement : node.getClassElements()) {
            visitNode(statement);
        }

        closeBlock();
        return null;
    }

    @Override
    public Void visitNode(ClassElementContext node) {
        if (node.getStaticToken() != null) {
            visitTerminal(node.getStaticToken());
            output.append(' ');
        }

        visit(node.getExpr());
        return null;
    }

    @Override
    public Void visitNode(MethodDefinitionContext node) {
        // The first non-null form is printed: a plain named method, a getter, a setter or a
        // generator. The setter branch writes no parentheses or parameter list itself, only what
        // the setter node prints, followed by the body.
        if (node.getPropertyName() != null) {
            visitNode(node.getPropertyName());
            output.append('(');

            if (node.getFormalParameterList() != null) {
                visitNode(node.getFormalParameterList());
            }

            output.append(')');
            output.append(' ');

            openBlock();
            visitNode(node.getFunctionBody());
            closeBlock();

            // The brace that closeBlock writes is followed by a fresh newline so the next class
            // member starts on a new line at the class body's depth.
            trimTrailingWhitespace();
            appendNewline();
        } else if (node.getGetter() != null) {
            visit(node.getGetter());
            output.append('(');

            if (node.getFormalParameterList() != null) {
                visitNode(node.getFormalParameterList());
            }

            output.append(')');
            output.append(' ');

            openBlock();
            visitNode(node.getFunctionBody());
            closeBlock();

            trimTrailingWhitespace();
            appendNewline();
        } else if (node.getSetter() != null) {
            visit(node.getSetter());

            openBlock();
            visitNode(node.getFunctionBody());
            closeBlock();

            trimTrailingWhitespace();
            appendNewline();
        } else if (node.getGeneratorMethod() != null) {
            visit(node.getGeneratorMethod());
        }
        return null;
    }

    @Override
    public Void visitNode(GeneratorMethodContext node) {
        // Defers to DefaultNodeVisitor's handling; the cast only narrows the inherited return
        // type.
        return (Void) super.visitNode(node);
    }

    @Override
    public Void visitNode(FunctionDeclarationContext node) {
        // Writes "function name(params) " and then the body block; unlike a function expression,
        // it ends with a newline because it stands as a statement.
        visitTerminal(node.getFunctionToken());

        output.append(' ');
        visitTerminal(node.getNameToken());
        output.append('(');

        FormalParameterListContext params = node.getFormalParameterList();
        if (params != null) {
            visitNode(params);
        }

        output.append(") ");

        openBlock();
        visitNode(node.getFunctionBody());
        closeBlock();

        trimTrailingWhitespace();
        appendNewline();

        return null;
    }

    @Override
    public Void visitNode(FormalParameterListContext node) {
        // The first flag carries across all four groups, so ", " appears only between entries that
        // are actually printed: plain parameters with optional defaults, the rest parameter, an
        // array pattern and an object pattern. For example, a, b = 1 and a rest parameter print as
        // "a, b = 1, ...rest".
        boolean first = true;

        List<FormalParameterArgContext> params = node.getFormalParameterArgs();
        for (FormalParameterArgContext param : params) {
            if (!first) {
                output.append(", ");
            }
            visitTerminal(param.getIdentToken());
            if (param.getExpression() != null) {
                output.append(" = ");
                visit(param.getExpression());
            }
            first = false;
        }

        if (node.getLastFormalParameterArg() != null) {
            LastFormalParameterArgContext rest = node.getLastFormalParameterArg();
            if (!first) {
                output.append(", ");
            }
            // The ellipsis and the name are written with no space between them.
            visitTerminal(rest.getEllipsisToken());
            visitTerminal(rest.getNameToken());
            first = false;
        }

        if (node.getArrayLiteral() != null) {
            ArrayLiteralContext destructuringBinding = node.getArrayLiteral();
            if (!first) {
                output.append(", ");
            }
            visitNode(destructuringBinding);
            first = false;
        }

        if (node.getObjectLiteral() != null) {
            ObjectLiteralContext functionBody = node.getObjectLiteral();
            if (!first) {
                output.append(", ");
            }
            visitNode(functionBody);
        }

        return null;
    }

    @Override
    public Void visitNode(FormalParameterArgContext node) {
        return null;
    }

    @Override
    public Void visitNode(LastFormalParameterArgContext node) {
        return (Void) super.visitNode(node);
    }

    @Override
    public Void visitNode(ArrayLiteralContext node) {
        output.append('[');

        // The first and last children are the brackets written here; commas get a following space
        // and everything else is visited, so a literal prints as "[1, 2]".
        for (int i = 1, n = node.getChildCount() - 1; i < n; i++) {
            ParseTree child = node.getChild(i);

            if (child instanceof TerminalNode && ((TerminalNode) child).getSymbol().getType() == GrammarParser.Comma) {
                visitTerminal((TerminalNode) child);
                output.append(' ');
            } else {
                visit(child);
            }
        }

        output.append(']');

        return null;
    }

    @Override
    public Void visitNode(ElementListContext node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            ParseTree child = node.getChild(i);

            // Inside an element list, a comma is followed by a raw '\n' rather than appendNewline,
            // so the next element starts at column 0 with no indentation.
            if (child instanceof TerminalNode && ((TerminalNode) child).getSymbol().getType() == GrammarParser.Comma) {
                visitTerminal((TerminalNode) child);
                output.append('\n');
            } else {
                visit(child);
            }
        }
        return null;
    }

    @Override
    public Void visitNode(LastElementContext node) {
        // A spread element prints as "...name" with no space.
        visitTerminal(node.getEllipsisToken());
        visitTerminal(node.getNameToken());
        return null;
    }

    @Override
    public Void visitNode(ObjectLiteralContext node) {
        // Properties are written on one indented line after the opening brace, separated by ", ".
        // The closing brace goes on its own line, so an object with properties a and b prints as
        // "{\n  a:1, b:2\n}".
        openBlock();

        for (int i = 1, n = node.getChildCount() - 1; i < n; i++) {
            ParseTree child = node.getChild(i);

            if (child instanceof TerminalNode && ((TerminalNode) child).getSymbol().getType() == GrammarParser.Comma) {
                visitTerminal((TerminalNode) child);
                output.append(' ');
            } else {
                visit(child);
            }
        }

        // The trim makes the final newline come right after the last property. appendNewline still
        // uses the inner depth, and closeBlock strips that indent before the brace.
        trimTrailingWhitespace();

        appendNewline();
        closeBlock();

        return null;
    }

    @Override
    public Void visitNode(PropertyExpressionAssignmentContext node) {
        visitNode(node.getPropertyName());
        // Child 1 is the separator token, written as-is with no spaces around it, which gives
        // "a:1".
        output.append(node.getChild(1).getText());
        visit(node.getOperand());
        return null;
    }

    @Override
    public Void visitNode(ComputedPropertyExpressionAssignmentContext node) {
        // A computed key prints as "[key]:value", with no spaces anywhere.
        output.append('[');
        visit(node.getItem(0));
        output.append(']');
        output.append(':');
        visit(node.getItem(1));
        return null;
    }

    @Override
    public Void visitNode(PropertyGetterContext node) {
        // The getter keyword and name come from the getter node; an empty parameter list and the
        // body block follow.
        visit(node.getGetter());
        output.append("() ");

        openBlock();
        visitNode(node.getFunctionBody());
        closeBlock();

        return null;
    }

    @Override
    public Void visitNode(PropertySetterContext node) {
        visit(node.getSetter());
        output.append('(');
        // A setter property writes its single parameter between parentheses, then the body block.
        visit(node.getIdentifier());
        output.append(") ");
        openBlock();
        visitNode(node.getFunctionBody());
        closeBlock();

        return null;
    }

    @Override
    public Void visitNode(MethodPropertyContext node) {
        // Only the generator method child is visited, so this node adds no text of its own.
        visit(node.getGeneratorMethod());
        return null;
    }

    @Override
    public Void visitNode(ArgumentsContext node) {
        output.append('(');

        boolean first = true;
        // Arguments are joined with ", ", and an optional spread argument comes last, so a call
        // prints as "(a, ...rest)".
        for (ExprContext e : node.getChildNodes()) {
            if (!first) {
                output.append(", ");
            }
            visit(e);
            first = false;
        }

        if (node.getLastArgument() != null) {
            LastArgumentContext restParameter = node.getLastArgument();
            if (!first) {
                output.append(", ");
            }
            visitTerminal(restParameter.getEllipsisToken());
            visitTerminal(restParameter.getNameToken());
        }

        output.append(')');

        return null;
    }

    @Override
    public Void visitNode(LastArgumentContext node) {
        return null;
    }

    @Override
    public Void visitNode(ExprListContext node) {
        // Operands are joined with ", "; the list is read from index 0 without a check, so it must
        // hold at least one operand.
        List<? extends ParseTree> args = node.getOperands();
        visit(args.get(0));
        for (int i = 1; i < args.size(); i++) {
            output.append(", ");
            visit(args.get(i));
        }
        return null;
    }

    @Override
    public Void visitNode(TernaryExpressionContext node) {
        // Exactly three operands are read: the condition, the true value and the false value.
        List<? extends ParseTree> operands = node.getOperands();
        visit(operands.get(0));
        output.append(" ? ");
        visit(operands.get(1));
        output.append(" : ");
        visit(operands.get(2));
        return null;
    }

    @Override
    public Void visitNode(BitShiftExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(SumExprContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(RelationalExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(FunctionExpressionContext node) {
        // A name is optional; without one the parenthesis follows the keyword directly, as in
        // "function(a) {".
        visitTerminal(node.getFunctionToken());

        if (node.getNameToken() != null) {
            output.append(' ');
            visitTerminal(node.getNameToken());
        }

        output.append('(');

        FormalParameterListContext params = node.getFormalParameterList();
        if (params != null) {
            visitNode(params);
        }

        output.append(") ");

        openBlock();
        visitNode(node.getFunctionBody());
        closeBlock();

        // No newline is added after the body, so an expression that contains the function can
        // continue on the same line, as in "f = function() {\n};".
        trimTrailingWhitespace();

        return null;
    }

    @Override
    public Void visitNode(ClassExpressionContext node) {
        // Laid out the same way as a class declaration, but the result can appear inside an
        // expression.
        visitTerminal(node.getClassToken());
        output.append(' ');

        visitTerminal(node.getIdentifierToken());
        output.append(' ');

        if (node.getClassTail() != null) {
            visitNode(node.getClassTail());
        }

        return null;
    }

    @Override
    public Void visitNode(AssignmentExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(TypeofExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(ProductExprContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(LogicalOrExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(LogicalAndExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(BitOrExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(InstanceofExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(BitXOrExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(BitAndExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(EqualityExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(NewExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(InExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(DeleteExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(AssignmentOperatorExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(VoidExpressionContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(GetterContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(SetterContext node) {
        return visitChildren(node);
    }

    @Override
    public Void visitNode(EosContext node) {
        // The ';' is always written, whatever token or implied terminator the source had, so every
        // statement ends with an explicit semicolon and a new line.
        output.append(';');
        appendNewline();
        return null;
    }

    @Override
    public Void visitTerminal(TerminalNode node) {
        // Null terminals are skipped, so callers can pass optional tokens directly. The EOF token
        // is also skipped, because its text would otherwise be appended as "<EOF>".
        if (node != null && node.getSymbol().getType() != Token.EOF) {
            output.append(node.getText());
        }
        return null;
    }

    @Override
    public Void visitErrorNode(ErrorNode node) {
        // Any parse error in the tree stops the walk with an exception, so formatSource returns
        // nothing for invalid input instead of partially formatted text.
        throw new RuntimeException("Formatting should only be performed on syntactically valid code.");
    }
}

package t3.utils.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ParseResultTest {

    @Test
    void scriptParsesIntoTheStatementAndExpressionContexts() {
        // Three statements: a var with a semicolon, an if block, and a call chain ending without a
        // semicolon.
        ParseResult parser = new ParserFacade("var x = 1;\nif (x > 0) { print(x) }\ndb.coll.find({a: 1}).limit(5)").getParser();
        ProgramContext program = parser.program();

        assertEquals(0, parser.getNumberOfSyntaxErrors());
        List<SourceElementContext> elements = program.getSourceElements().getRuleContexts(SourceElementContext.class);
        assertEquals(3, elements.size());
        assertInstanceOf(VariableStatementContext.class, elements.get(0).getStatement().getChild(0));
        assertInstanceOf(IfStatementContext.class, elements.get(1).getStatement().getChild(0));
        // The outer expression is the limit(5) call. Its operand is the member access ending in
        // "limit".
        ExprContext call = elements.get(2).getStatement().getExpressionStatement().getExpressionSequence().getOperand(0);
        assertInstanceOf(ArgumentsExpressionContext.class, call);
        assertInstanceOf(MemberDotExpressionContext.class, ((ArgumentsExpressionContext) call).getOperand());
        assertEquals(102, ((MemberDotExpressionContext) ((ArgumentsExpressionContext) call).getOperand()).getIdentifierName().getNameToken().getSymbol().getType());
    }

    @Test
    void syntaxErrorsAreCountedAndKeptAsErrorNodes() {
        // Two faults: a var without a name and a call left unclosed.
        ParseResult parser = new ParserFacade("var = ;\nfoo(").getParser();
        parser.program();
        // Recovery may report more than one error per fault, hence at least 2 rather than exactly
        // 2.
        assertTrue(parser.getNumberOfSyntaxErrors() >= 2);
    }

    @Test
    void aStringLeftOpenAtTheEndIsASyntaxError() {
        // The string literal is never closed before the end of the text.
        ParseResult parser = new ParserFacade("db.coll.find({name: \"ab").getParser();
        parser.program();
        assertTrue(parser.getNumberOfSyntaxErrors() > 0);
    }

    @Test
    void strictModeMakesLetAKeyword() {
        // The same source goes through two builders that differ only in the setTrace flag. Only
        // the one set to true accepts let as a declaration.
        ParseResult loose = new ParserFacade(new ParserBuilder("let a = 1").setTrace(false).getParser()).getParser();
        loose.program();
        ParseResult strict = new ParserFacade(new ParserBuilder("let a = 1").setTrace(true).getParser()).getParser();
        ProgramContext program = strict.program();
        assertTrue(loose.getNumberOfSyntaxErrors() > 0);
        assertEquals(0, strict.getNumberOfSyntaxErrors());
        assertInstanceOf(VariableStatementContext.class, program.getSourceElements().getRuleContext(SourceElementContext.class, 0).getStatement().getChild(0));
    }
}

package t3.utils.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.atn.ATN;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

import static t3.utils.parser.GrammarParser.*;

/**
 * Recursive-descent parser for shell scripts over the tokens of GrammarParser. It builds the
 * parse-tree contexts of this package with the rule indices they carry: program (0), source
 * element (1), statement (2), block (3) and so on up to end of statement (59); expressions are
 * the labeled alternatives of rule 48. Syntax errors go to the error listeners and the offending
 * tokens are kept in the tree as error nodes.
 */
public class ParseResult extends Parser {

	/**
	 * Array position is the rule index, and each context's getRuleIndex must point at its own name
	 * here: 32 is methodDefinition, 42 objectLiteral, 48 singleExpression, 53 numericLiteral and
	 * 59 eos.
	 */
	private static final String[] RULE_NAMES = { "program", "sourceElement", "statement", "block",
			"statementList", "variableStatement", "variableDeclarationList", "variableDeclaration", "emptyStatement",
			"expressionStatement", "ifStatement", "iterationStatement", "varModifier", "continueStatement",
			"breakStatement", "returnStatement", "withStatement", "switchStatement", "caseBlock", "caseClauses",
			"caseClause", "defaultClause", "labelledStatement", "throwStatement", "tryStatement", "catchProduction",
			"finallyProduction", "debuggerStatement", "functionDeclaration", "classDeclaration", "classTail",
			"classElement", "methodDefinition", "generatorMethod", "formalParameterList", "formalParameterArg",
			"lastFormalParameterArg", "functionBody", "sourceElements", "arrayLiteral", "elementList", "lastElement",
			"objectLiteral", "propertyAssignment", "propertyName", "arguments", "lastArgument", "expressionSequence",
			"singleExpression", "arrowFunctionParameters", "arrowFunctionBody", "assignmentOperator", "literal",
			"numericLiteral", "identifierName", "reservedWord", "keyword", "getter", "setter", "eos" };

	/** Index of the token at which the last error was reported, so one bad token gives one error. */
	private int lastErrorIndex = -1;

	public ParseResult(TokenStream input) {
		super(input);
	}

	/** Parses the whole input as a program. */
	public ProgramContext program() {
		// The root keeps invoking state -1 and no parent, because only attach raises the invoking
		// state to 0.
		ProgramContext ctx = begin(new ProgramContext(null, -1));
		// On empty input no SourceElementsContext is built, so the root holds only the EOF
		// terminal.
		if (LA(1) != Token.EOF) {
			sourceElements(ctx, false);
		}
		// EOF is matched but not consumed. matchedEOF then makes end() stop the root at the EOF
		// token.
		expect(ctx, Token.EOF);
		return end(ctx);
	}

	/** Parses the whole input as one expression, such as a function to store. */
	public ExprContext getTree() {
		// No root context is built, so the returned expression has no parent. Trailing tokens are
		// reported but never consumed.
		ExprContext expr = expression(false);
		if (LA(1) != Token.EOF) {
			error("extraneous input " + getTokenErrorDisplay(LT(1)) + " expecting <EOF>");
		}
		return expr;
	}

	/** The program tree, for walkers that take the parse tree of the whole input. */
	public ProgramContext getParseTree() {
		// Parses again from the current stream position on every call. A second call on a consumed
		// stream sees only EOF.
		return program();
	}

	// ---- tree building

	private Token LT(int k) {
		return _input.LT(k);
	}

	private int LA(int k) {
		return _input.LA(k);
	}

	private <T extends ParserRuleContext> T begin(T ctx) {
		ctx.start = LT(1);
		return ctx;
	}

	private <T extends ParserRuleContext> T end(T ctx) {
		// as ANTLR's exitRule: once the end of input is matched, rules end at it
		Token last = matchedEOF ? LT(1) : LT(-1);
		// A rule that consumed nothing would get a stop before its start, so it falls back to
		// start. Example: an empty eos begun at token 7, with LT(-1) at 6, gets stop 7.
		ctx.stop = last != null && last.getTokenIndex() >= ctx.start.getTokenIndex() ? last : ctx.start;
		return ctx;
	}

	private <T extends ParserRuleContext> T attach(ParserRuleContext parent, T child) {
		parent.addChild(child);
		// Expression nodes are built before their parent is known, so the parent link is set here
		// rather than in a constructor.
		child.parent = parent;
		// only the root has no invoking state, so that isEmpty() is false for every other context
		if (child.invokingState < 0) {
			child.invokingState = 0;
		}
		return child;
	}

	/** A new context of the given rule, already a child of parent, with its start set. */
	private <T extends ParserRuleContext> T open(ParserRuleContext parent, T child) {
		return begin(attach(parent, child));
	}

	/** Hands the children of a context parsed ahead to its labeled alternative. */
	private void moveChildren(ParserRuleContext from, ParserRuleContext to) {
		// Drops anything the copy constructor carried over, so no child is listed twice once all
		// of from's children are re-added in order.
		to.children = null;
		if (from.children != null) {
			for (ParseTree child : from.children) {
				if (child instanceof TerminalNode) {
					to.addChild((TerminalNode) child);
				} else {
					// Rule contexts go through attach so that their parent points at the
					// alternative and not at the placeholder.
					attach(to, (ParserRuleContext) child);
				}
			}
		}
		// The caller must run end() on the placeholder before this, or start and stop are copied
		// unset.
		to.start = from.start;
		to.stop = from.stop;
	}

	/** Adds the current token to ctx and moves past it; the end of input is added but stays. */
	private TerminalNode match(ParserRuleContext ctx) {
		// At the end of input LT(1) is the EOF token, not null, so there is always a token to add.
		Token token = LT(1);
		TerminalNode node = ctx.addChild(new TerminalNodeImpl(token));
		if (token.getType() != Token.EOF) {
			_input.consume();
		} else {
			// Consuming EOF throws in ANTLR's token streams, so this flag is recorded instead and
			// read by end().
			matchedEOF = true;
		}
		return node;
	}

	/**
	 * On failure this reports, conjures the token and returns false. The current token stays in
	 * place for the caller.
	 */
	private boolean expect(ParserRuleContext ctx, int type) {
		if (LA(1) == type) {
			match(ctx);
			return true;
		}
		error("mismatched input " + getTokenErrorDisplay(LT(1)) + " expecting "
				+ getVocabulary().getDisplayName(type));
		missing(ctx, type);
		return false;
	}

	/** Keeps a token that should have come in ctx as an error node, as ANTLR does on recovery. */
	private void missing(ParserRuleContext ctx, int type) {
		Token current = LT(1);
		CommonToken conjured = new CommonToken(type, "<missing " + getVocabulary().getDisplayName(type) + ">");
		// The conjured token takes the current token's position, so the error node points where
		// the token was expected.
		conjured.setLine(current.getLine());
		conjured.setCharPositionInLine(current.getCharPositionInLine());
		// Index -1 marks a token that is not part of the input stream.
		conjured.setTokenIndex(-1);
		ctx.addErrorNode(createErrorNode(ctx, conjured));
	}

	private void error(String message) {
		Token token = LT(1);
		// Only the first report at a given token is kept. A failed expect followed by a failed eos
		// on the same token gives one message.
		if (token.getTokenIndex() != lastErrorIndex) {
			lastErrorIndex = token.getTokenIndex();
			notifyErrorListeners(token, message, null);
		}
	}

	/** Reports the current token and keeps it in ctx as an error node, so parsing moves on. */
	private void skip(ParserRuleContext ctx) {
		error("extraneous input " + getTokenErrorDisplay(LT(1)));
		// At EOF nothing is added or consumed, so every caller's loop also tests for EOF to end.
		if (LA(1) != Token.EOF) {
			ctx.addErrorNode(createErrorNode(ctx, LT(1)));
			_input.consume();
		}
	}

	/** True when a line break stands between the previous token and the current one. */
	private boolean lineTerminatorAhead() {
		Token previous = LT(-1);
		// At the start of input there is no previous token, so the first token never counts as
		// following a line break.
		if (previous == null) {
			return false;
		}
		// Scans the hidden tokens between the two visible ones by stream index.
		for (int i = previous.getTokenIndex() + 1; i < LT(1).getTokenIndex(); i++) {
			Token hidden = _input.get(i);
			if (hidden.getType() == LineTerminator
					|| (hidden.getType() == MultiLineComment && hidden.getText().matches("(?s).*[\r\n\u2028\u2029].*"))) {
				return true;
			}
		}
		return false;
	}

	private boolean isIdentifier(int k, String name) {
		// Contextual words such as of, static, get and set arrive as Identifier tokens, so they
		// are told apart by text.
		return LA(k) == Identifier && LT(k).getText().equals(name);
	}

	private static boolean endsExpression(int type) {
		// These tokens can follow an expression but never begin one. statement and return use this
		// to avoid parsing an empty expression.
		return type == SemiColon || type == CloseBrace || type == CloseParen || type == CloseBracket
				|| type == Comma || type == Colon || type == Token.EOF;
	}

	// ---- statements

	private SourceElementsContext sourceElements(ParserRuleContext parent, boolean inBraces) {
		SourceElementsContext ctx = open(parent, new SourceElementsContext(parent, -1));
		// Only a function body stops at }. At top level a stray } makes no progress and is skipped
		// as an error.
		while (LA(1) != Token.EOF && !(inBraces && LA(1) == CloseBrace)) {
			int before = _input.index();
			SourceElementContext element = open(ctx, new SourceElementContext(ctx, -1));
			if (LA(1) == Export) {
				// export is matched into the source element itself, ahead of its statement.
				match(element);
			}
			statement(element);
			end(element);
			// Without this check, a statement that consumed no token would loop forever. The empty
			// element is dropped and the token is skipped as an error node.
			if (_input.index() == before) {
				ctx.removeLastChild();
				skip(ctx);
			}
		}
		return end(ctx);
	}

	private StatementListContext statementList(ParserRuleContext parent) {
		StatementListContext ctx = open(parent, new StatementListContext(parent, -1));
		// Case and Default also stop the list, so a clause body ends at the next label.
		while (LA(1) != Token.EOF && LA(1) != CloseBrace && LA(1) != Case && LA(1) != Default) {
			int before = _input.index();
			statement(ctx);
			if (_input.index() == before) {
				ctx.removeLastChild();
				skip(ctx);
			}
		}
		return end(ctx);
	}

	private StatementContext statement(ParserRuleContext parent) {
		StatementContext ctx = open(parent, new StatementContext(parent, -1));
		switch (LA(1)) {
		case OpenBrace:
			block(ctx);
			break;
		case Var:
		case Let:
		case Const:
			variableStatement(ctx);
			break;
		case SemiColon:
			match(open(ctx, new EmptyStatementContext(ctx, -1)));
			// The empty statement is the statement's only child, so child 0 is the context just
			// opened.
			end((ParserRuleContext) ctx.getChild(0));
			break;
		case Class:
			classDeclaration(ctx);
			break;
		case If:
			ifStatement(ctx);
			break;
		case Do:
		case While:
		case For:
			iterationStatement(ctx);
			break;
		case Continue:
			jumpStatement(ctx, new ContinueStatementContext(ctx, -1));
			break;
		case Break:
			jumpStatement(ctx, new BreakStatementContext(ctx, -1));
			break;
		case Return:
			returnStatement(ctx);
			break;
		case With:
			keywordStatement(ctx, new WithStatementContext(ctx, -1), false);
			break;
		case Switch:
			keywordStatement(ctx, new SwitchStatementContext(ctx, -1), true);
			break;
		case Throw: {
			ThrowStatementContext t = open(ctx, new ThrowStatementContext(ctx, -1));
			match(t);
			expressionSequence(t, false);
			eos(t);
			end(t);
			break;
		}
		case Try:
			tryStatement(ctx);
			break;
		case Debugger: {
			DebuggerStatementContext d = open(ctx, new DebuggerStatementContext(ctx, -1));
			match(d);
			eos(d);
			end(d);
			break;
		}
		case Function:
			functionDeclaration(ctx);
			break;
		default:
			// An Identifier followed by a colon is a label. The two matches take the name and the
			// colon.
			if (LA(1) == Identifier && LA(2) == Colon) {
				LabelledStatementContext labelled = open(ctx, new LabelledStatementContext(ctx, -1));
				match(labelled);
				match(labelled);
				statement(labelled);
				end(labelled);
			} else if (!endsExpression(LA(1))) {
				ExpressionStatementContext expression = open(ctx, new ExpressionStatementContext(ctx, -1));
				expressionSequence(expression, false);
				eos(expression);
				end(expression);
			} else {
				error("no viable alternative at input " + getTokenErrorDisplay(LT(1)));
			}
		}
		return end(ctx);
	}

	private BlockContext block(ParserRuleContext parent) {
		BlockContext ctx = open(parent, new BlockContext(parent, -1));
		expect(ctx, OpenBrace);
		// An empty block gets no StatementListContext child.
		if (LA(1) != CloseBrace && LA(1) != Token.EOF) {
			statementList(ctx);
		}
		expect(ctx, CloseBrace);
		return end(ctx);
	}

	private void variableStatement(ParserRuleContext parent) {
		VariableStatementContext ctx = open(parent, new VariableStatementContext(parent, -1));
		varModifier(ctx);
		VariableDeclarationListContext list = open(ctx, new VariableDeclarationListContext(ctx, -1));
		variableDeclarations(list, false);
		end(list);
		eos(ctx);
		end(ctx);
	}

	private void varModifier(ParserRuleContext parent) {
		VarModifierContext ctx = open(parent, new VarModifierContext(parent, -1));
		match(ctx);
		end(ctx);
	}

	private void variableDeclarations(VariableDeclarationListContext list, boolean noIn) {
		variableDeclaration(list, noIn);
		while (LA(1) == Comma) {
			match(list);
			variableDeclaration(list, noIn);
		}
	}

	private VariableDeclarationContext variableDeclaration(ParserRuleContext parent, boolean noIn) {
		VariableDeclarationContext ctx = open(parent, new VariableDeclarationContext(parent, -1));
		if (LA(1) == OpenBracket) {
			arrayLiteral(ctx);
		} else if (LA(1) == OpenBrace) {
			objectLiteral(ctx);
		} else {
			expect(ctx, Identifier);
		}
		if (LA(1) == Assign) {
			match(ctx);
			attach(ctx, expression(noIn));
		}
		return end(ctx);
	}

	private void eos(ParserRuleContext parent) {
		EosContext ctx = open(parent, new EosContext(parent, -1));
		// A semicolon or the end of input is consumed. Before } or after a line break, eos stays
		// empty, so a = 1 and b = 2 on two lines are two statements.
		if (LA(1) == SemiColon || LA(1) == Token.EOF) {
			match(ctx);
		} else if (LA(1) != CloseBrace && !lineTerminatorAhead()) {
			// No alternative of eos fits: the error is reported and, as ANTLR does for a failed
			// prediction, no token is conjured, so "use test" stays two statements "use" and "test".
			error("no viable alternative at input " + getTokenErrorDisplay(LT(1)));
		}
		end(ctx);
	}

	private void ifStatement(ParserRuleContext parent) {
		IfStatementContext ctx = open(parent, new IfStatementContext(parent, -1));
		match(ctx);
		expect(ctx, OpenParen);
		expressionSequence(ctx, false);
		expect(ctx, CloseParen);
		statement(ctx);
		if (LA(1) == Else) {
			match(ctx);
			statement(ctx);
		}
		end(ctx);
	}

	private void iterationStatement(ParserRuleContext parent) {
		// The loop kind is known only after the header is parsed. Children first go into this
		// detached placeholder and are moved to the labeled alternative at the end.
		IterationStatementContext parts = begin(new IterationStatementContext(parent, -1));
		IterationStatementContext alternative;
		if (LA(1) == Do) {
			match(parts);
			statement(parts);
			expect(parts, While);
			expect(parts, OpenParen);
			expressionSequence(parts, false);
			expect(parts, CloseParen);
			eos(parts);
			alternative = new DoStatementContext(parts);
		} else if (LA(1) == While) {
			match(parts);
			expect(parts, OpenParen);
			expressionSequence(parts, false);
			expect(parts, CloseParen);
			statement(parts);
			alternative = new WhileStatementContext(parts);
		} else {
			// Anything other than do or while is a for loop, because statement sends only these
			// three tokens here.
			match(parts);
			expect(parts, OpenParen);
			if (LA(1) == Var || LA(1) == Let || LA(1) == Const) {
				varModifier(parts);
				VariableDeclarationListContext list = begin(new VariableDeclarationListContext(parts, -1));
				VariableDeclarationContext first = variableDeclaration(list, true);
				// For for (var x in o) and for (let x of o), the first declaration is moved out of
				// the list to sit directly under the loop, and the list is never attached.
				if (LA(1) == In || isIdentifier(1, "of")) {
					list.removeLastChild();
					attach(parts, first);
					match(parts);
					expressionSequence(parts, false);
					alternative = new ForVarInStatementContext(parts);
				} else {
					while (LA(1) == Comma) {
						match(list);
						variableDeclaration(list, true);
					}
					attach(parts, end(list));
					forRest(parts);
					alternative = new ForVarStatementContext(parts);
				}
			} else if (LA(1) == SemiColon) {
				forRest(parts);
				alternative = new ForStatementContext(parts);
			} else {
				// With noIn set to true, in is not read as a binary operator, so for (x in o)
				// reaches the in check below.
				ExprContext first = expression(true);
				if (LA(1) == In || isIdentifier(1, "of")) {
					attach(parts, first);
					match(parts);
					expressionSequence(parts, false);
					alternative = new ForInStatementContext(parts);
				} else {
					// The sequence is built by hand around the already parsed first expression,
					// which expressionSequence would otherwise parse again.
					ExprListContext sequence = attach(parts, new ExprListContext(parts, -1));
					sequence.start = first.start;
					attach(sequence, first);
					while (LA(1) == Comma) {
						match(sequence);
						attach(sequence, expression(true));
					}
					end(sequence);
					forRest(parts);
					alternative = new ForStatementContext(parts);
				}
			}
			// forRest already matched the closing paren of a counting loop.
			if (!(alternative instanceof ForStatementContext || alternative instanceof ForVarStatementContext)) {
				expect(parts, CloseParen);
			}
			statement(parts);
		}
		end(parts);
		// The placeholder is never added to parent, so only the labeled alternative appears in the
		// tree.
		attach(parent, alternative);
		moveChildren(parts, alternative);
	}

	/** The rest of a counting for loop after its initialiser: ; condition ; update ) */
	private void forRest(ParserRuleContext ctx) {
		// Condition and update are both optional. for (;;) yields just the two semicolons and the
		// closing paren.
		expect(ctx, SemiColon);
		if (LA(1) != SemiColon) {
			expressionSequence(ctx, false);
		}
		expect(ctx, SemiColon);
		if (LA(1) != CloseParen) {
			expressionSequence(ctx, false);
		}
		expect(ctx, CloseParen);
	}

	/** continue or break, with an optional label on the same line. */
	private void jumpStatement(ParserRuleContext parent, ParserRuleContext ctx) {
		open(parent, ctx);
		match(ctx);
		// A label must be on the same line. A break with foo on the next line is a bare break
		// followed by the expression statement foo.
		if (LA(1) == Identifier && !lineTerminatorAhead()) {
			match(ctx);
		}
		eos(ctx);
		end(ctx);
	}

	private void returnStatement(ParserRuleContext parent) {
		ReturnStatementContext ctx = open(parent, new ReturnStatementContext(parent, -1));
		match(ctx);
		// A return followed by a line break returns nothing, and the next line is a separate
		// statement.
		if (!endsExpression(LA(1)) && !lineTerminatorAhead()) {
			expressionSequence(ctx, false);
		}
		eos(ctx);
		end(ctx);
	}

	/** with or switch: keyword ( expression sequence ) and a statement or a case block. */
	private void keywordStatement(ParserRuleContext parent, ParserRuleContext ctx, boolean caseBlock) {
		open(parent, ctx);
		match(ctx);
		expect(ctx, OpenParen);
		expressionSequence(ctx, false);
		expect(ctx, CloseParen);
		if (caseBlock) {
			caseBlock(ctx);
		} else {
			statement(ctx);
		}
		end(ctx);
	}

	private void caseBlock(ParserRuleContext parent) {
		CaseBlockContext ctx = open(parent, new CaseBlockContext(parent, -1));
		expect(ctx, OpenBrace);
		// Consecutive case clauses share one CaseClausesContext. A default between them splits
		// them into two groups.
		while (LA(1) == Case || LA(1) == Default) {
			if (LA(1) == Case) {
				CaseClausesContext clauses = open(ctx, new CaseClausesContext(ctx, -1));
				while (LA(1) == Case) {
					CaseClauseContext clause = open(clauses, new CaseClauseContext(clauses, -1));
					match(clause);
					expressionSequence(clause, false);
					expect(clause, Colon);
					// A clause with no statements gets no StatementListContext.
					if (LA(1) != Case && LA(1) != Default && LA(1) != CloseBrace && LA(1) != Token.EOF) {
						statementList(clause);
					}
					end(clause);
				}
				end(clauses);
			} else {
				DefaultClauseContext clause = open(ctx, new DefaultClauseContext(ctx, -1));
				match(clause);
				expect(clause, Colon);
				if (LA(1) != Case && LA(1) != Default && LA(1) != CloseBrace && LA(1) != Token.EOF) {
					statementList(clause);
				}
				end(clause);
			}
		}
		expect(ctx, CloseBrace);
		end(ctx);
	}

	private void tryStatement(ParserRuleContext parent) {
		TryStatementContext ctx = open(parent, new TryStatementContext(parent, -1));
		match(ctx);
		block(ctx);
		if (LA(1) == Catch) {
			CatchProductionContext catchClause = open(ctx, new CatchProductionContext(ctx, -1));
			match(catchClause);
			expect(catchClause, OpenParen);
			expect(catchClause, Identifier);
			expect(catchClause, CloseParen);
			block(catchClause);
			end(catchClause);
		}
		// Two children means only the try token and its block, with no catch. finally is then
		// required, and its absence is reported.
		if (LA(1) == Finally || ctx.getChildCount() == 2) {
			FinallyProductionContext finallyClause = open(ctx, new FinallyProductionContext(ctx, -1));
			expect(finallyClause, Finally);
			block(finallyClause);
			end(finallyClause);
		}
		end(ctx);
	}

	private void functionDeclaration(ParserRuleContext parent) {
		FunctionDeclarationContext ctx = open(parent, new FunctionDeclarationContext(parent, -1));
		match(ctx);
		if (LA(1) == Multiply) {
			match(ctx);
		}
		expect(ctx, Identifier);
		parametersAndBody(ctx);
		end(ctx);
	}

	/** ( formal parameters ) { function body } */
	private void parametersAndBody(ParserRuleContext ctx) {
		expect(ctx, OpenParen);
		// An empty parameter list adds no FormalParameterListContext.
		if (LA(1) != CloseParen) {
			formalParameterList(ctx);
		}
		expect(ctx, CloseParen);
		functionBodyInBraces(ctx);
	}

	private void functionBodyInBraces(ParserRuleContext ctx) {
		expect(ctx, OpenBrace);
		// The braces are children of ctx, and the body context sits between them.
		FunctionBodyContext body = open(ctx, new FunctionBodyContext(ctx, -1));
		if (LA(1) != CloseBrace && LA(1) != Token.EOF) {
			sourceElements(body, true);
		}
		end(body);
		expect(ctx, CloseBrace);
	}

	private void formalParameterList(ParserRuleContext parent) {
		FormalParameterListContext ctx = open(parent, new FormalParameterListContext(parent, -1));
		// A destructuring pattern forms the whole parameter list, so nothing after it is read
		// here.
		if (LA(1) == OpenBracket) {
			arrayLiteral(ctx);
		} else if (LA(1) == OpenBrace) {
			objectLiteral(ctx);
		} else {
			while (true) {
				// A rest parameter ends the list. Any token after it is left to the caller's
				// expect for the closing paren.
				if (LA(1) == Ellipsis) {
					LastFormalParameterArgContext rest = open(ctx, new LastFormalParameterArgContext(ctx, -1));
					match(rest);
					expect(rest, Identifier);
					end(rest);
					break;
				}
				FormalParameterArgContext param = open(ctx, new FormalParameterArgContext(ctx, -1));
				expect(param, Identifier);
				if (LA(1) == Assign) {
					match(param);
					attach(param, expression(false));
				}
				end(param);
				if (LA(1) != Comma) {
					break;
				}
				match(ctx);
			}
		}
		end(ctx);
	}

	private void classDeclaration(ParserRuleContext parent) {
		ClassDeclarationContext ctx = open(parent, new ClassDeclarationContext(parent, -1));
		match(ctx);
		expect(ctx, Identifier);
		classTail(ctx);
		end(ctx);
	}

	private void classTail(ParserRuleContext parent) {
		ClassTailContext ctx = open(parent, new ClassTailContext(parent, -1));
		if (LA(1) == Extends) {
			match(ctx);
			attach(ctx, expression(false));
		}
		expect(ctx, OpenBrace);
		while (LA(1) != CloseBrace && LA(1) != Token.EOF) {
			int before = _input.index();
			ClassElementContext element = open(ctx, new ClassElementContext(ctx, -1));
			if (LA(1) == SemiColon) {
				match(open(element, new EmptyStatementContext(element, -1)));
				end((ParserRuleContext) element.getChild(0));
			} else {
				// static followed by ( is a method named static, not the modifier.
				if (LA(1) == Static || (isIdentifier(1, "static") && LA(2) != OpenParen)) {
					match(element);
				}
				methodDefinition(element);
			}
			end(element);
			// This progress check works as in sourceElements, so a token that starts no class
			// element is skipped rather than looping.
			if (_input.index() == before) {
				ctx.removeLastChild();
				skip(ctx);
			}
		}
		expect(ctx, CloseBrace);
		end(ctx);
	}

	private void methodDefinition(ParserRuleContext parent) {
		MethodDefinitionContext ctx = open(parent, new MethodDefinitionContext(parent, -1));
		if (LA(1) == Multiply) {
			generatorMethod(ctx);
		} else if (accessorAhead("get")) {
			getter(ctx);
			expect(ctx, OpenParen);
			expect(ctx, CloseParen);
			functionBodyInBraces(ctx);
		} else if (accessorAhead("set")) {
			setter(ctx);
			parametersAndBody(ctx);
		} else {
			propertyName(ctx);
			parametersAndBody(ctx);
		}
		end(ctx);
	}

	private void generatorMethod(ParserRuleContext parent) {
		GeneratorMethodContext ctx = open(parent, new GeneratorMethodContext(parent, -1));
		if (LA(1) == Multiply) {
			match(ctx);
		}
		expect(ctx, Identifier);
		parametersAndBody(ctx);
		end(ctx);
	}

	/** get or set followed by a property name that is not itself the method's name. */
	private boolean accessorAhead(String word) {
		// get followed by (, :, a comma, } or = uses get as the name itself. get x() starts a
		// getter, while get() is a method named get.
		return isIdentifier(1, word) && LA(2) != OpenParen && LA(2) != Colon && LA(2) != Comma
				&& LA(2) != CloseBrace && LA(2) != Assign && isPropertyNameStart(LA(2));
	}

	private void getter(ParserRuleContext parent) {
		GetterContext ctx = open(parent, new GetterContext(parent, -1));
		match(ctx);
		propertyName(ctx);
		end(ctx);
	}

	private void setter(ParserRuleContext parent) {
		SetterContext ctx = open(parent, new SetterContext(parent, -1));
		match(ctx);
		propertyName(ctx);
		end(ctx);
	}

	// ---- literals

	private void arrayLiteral(ParserRuleContext parent) {
		ArrayLiteralContext ctx = open(parent, new ArrayLiteralContext(parent, -1));
		match(ctx);
		ElementListContext elements = null;
		while (LA(1) != CloseBracket && LA(1) != Token.EOF) {
			// Commas before the first element go to the array node itself. Later commas go to the
			// element list.
			ParserRuleContext holder = elements != null ? elements : ctx;
			if (LA(1) == Comma) {
				match(holder);
				continue;
			}
			if (elements == null) {
				elements = open(ctx, new ElementListContext(ctx, -1));
			}
			int before = _input.index();
			if (LA(1) == Ellipsis) {
				LastElementContext last = open(elements, new LastElementContext(elements, -1));
				match(last);
				expect(last, Identifier);
				end(last);
			} else {
				attach(elements, expression(false));
			}
			// An element that consumed nothing is dropped and its token is skipped, so the loop
			// always advances.
			if (_input.index() == before) {
				elements.removeLastChild();
				skip(elements);
			} else if (LA(1) != Comma && LA(1) != CloseBracket) {
				break;
			}
		}
		if (elements != null) {
			end(elements);
		}
		expect(ctx, CloseBracket);
		end(ctx);
	}

	private void objectLiteral(ParserRuleContext parent) {
		ObjectLiteralContext ctx = open(parent, new ObjectLiteralContext(parent, -1));
		match(ctx);
		while (LA(1) != CloseBrace && LA(1) != Token.EOF) {
			int before = _input.index();
			propertyAssignment(ctx);
			// A property that consumed nothing was still attached, so it is removed before its
			// token is skipped.
			if (_input.index() == before) {
				ctx.removeLastChild();
				skip(ctx);
				continue;
			}
			// A trailing comma is accepted: after it the loop condition sees } and stops.
			if (LA(1) != Comma) {
				break;
			}
			match(ctx);
		}
		expect(ctx, CloseBrace);
		end(ctx);
	}

	private void propertyAssignment(ParserRuleContext parent) {
		// This works like iterationStatement: children go into a detached placeholder until the
		// alternative is known.
		PropertyAssignmentContext parts = begin(new PropertyAssignmentContext(parent, -1));
		PropertyAssignmentContext alternative;
		if (LA(1) == OpenBracket) {
			match(parts);
			attach(parts, expression(false));
			expect(parts, CloseBracket);
			expect(parts, Colon);
			attach(parts, expression(false));
			alternative = new ComputedPropertyExpressionAssignmentContext(parts);
		} else if (LA(1) == Multiply || (isPropertyNameStart(LA(1)) && LA(2) == OpenParen)) {
			generatorMethod(parts);
			alternative = new MethodPropertyContext(parts);
		} else if (accessorAhead("get")) {
			getter(parts);
			expect(parts, OpenParen);
			expect(parts, CloseParen);
			functionBodyInBraces(parts);
			alternative = new PropertyGetterContext(parts);
		} else if (accessorAhead("set")) {
			setter(parts);
			expect(parts, OpenParen);
			expect(parts, Identifier);
			expect(parts, CloseParen);
			functionBodyInBraces(parts);
			alternative = new PropertySetterContext(parts);
		} else if (LA(1) == Identifier && (LA(2) == Comma || LA(2) == CloseBrace)) {
			match(parts);
			alternative = new PropertyShorthandContext(parts);
		} else {
			propertyName(parts);
			// name = value is accepted alongside name: value.
			if (LA(1) == Assign) {
				match(parts);
			} else {
				expect(parts, Colon);
			}
			attach(parts, expression(false));
			alternative = new PropertyExpressionAssignmentContext(parts);
		}
		end(parts);
		attach(parent, alternative);
		moveChildren(parts, alternative);
	}

	private static boolean isPropertyNameStart(int type) {
		// Relies on NullLiteral through Yield being consecutive token types. identifierName
		// excludes the numeric literal types from this range.
		return type == Identifier || type == StringLiteral || (type >= NullLiteral && type <= Yield);
	}

	private void propertyName(ParserRuleContext parent) {
		PropertyNameContext ctx = open(parent, new PropertyNameContext(parent, -1));
		if (LA(1) == StringLiteral) {
			match(ctx);
		} else if (LA(1) >= DecimalLiteral && LA(1) <= BinaryIntegerLiteral) {
			numericLiteral(ctx);
		} else {
			identifierName(ctx);
		}
		end(ctx);
	}

	private void identifierName(ParserRuleContext parent) {
		IdentifierNameContext ctx = open(parent, new IdentifierNameContext(parent, -1));
		if (LA(1) >= NullLiteral && LA(1) <= Yield && !(LA(1) >= DecimalLiteral && LA(1) <= BinaryIntegerLiteral)) {
			ReservedWordContext reserved = open(ctx, new ReservedWordContext(ctx, -1));
			// Types from Break upward get a KeywordContext. Lower types in the range are matched
			// directly into ReservedWordContext.
			if (LA(1) >= Break) {
				KeywordContext keyword = open(reserved, new KeywordContext(reserved, -1));
				match(keyword);
				end(keyword);
			} else {
				match(reserved);
			}
			end(reserved);
		} else {
			expect(ctx, Identifier);
		}
		end(ctx);
	}

	private void numericLiteral(ParserRuleContext parent) {
		NumericLiteralContext ctx = open(parent, new NumericLiteralContext(parent, -1));
		match(ctx);
		end(ctx);
	}

	private void literal(ParserRuleContext parent) {
		LiteralContext ctx = open(parent, new LiteralContext(parent, -1));
		if (LA(1) >= DecimalLiteral && LA(1) <= BinaryIntegerLiteral) {
			numericLiteral(ctx);
		} else {
			match(ctx);
		}
		end(ctx);
	}

	private void arguments(ParserRuleContext parent) {
		ArgumentsContext ctx = open(parent, new ArgumentsContext(parent, -1));
		match(ctx);
		while (LA(1) != CloseParen && LA(1) != Token.EOF) {
			// A spread argument ends the list, and expect then requires the closing paren.
			if (LA(1) == Ellipsis) {
				LastArgumentContext last = open(ctx, new LastArgumentContext(ctx, -1));
				match(last);
				expect(last, Identifier);
				end(last);
				break;
			}
			int before = _input.index();
			attach(ctx, expression(false));
			// An argument that consumed nothing is removed, and the loop stops for expect to
			// report.
			if (_input.index() == before) {
				ctx.removeLastChild();
				break;
			}
			if (LA(1) != Comma) {
				break;
			}
			match(ctx);
		}
		expect(ctx, CloseParen);
		end(ctx);
	}

	// ---- expressions

	private ExprListContext expressionSequence(ParserRuleContext parent, boolean noIn) {
		ExprListContext ctx = open(parent, new ExprListContext(parent, -1));
		attach(ctx, expression(noIn));
		while (LA(1) == Comma) {
			match(ctx);
			attach(ctx, expression(noIn));
		}
		return end(ctx);
	}

	/** One expression, assignments and arrow functions included; noIn leaves out the in operator. */
	private ExprContext expression(boolean noIn) {
		// Arrow functions are tried first, since (a, b) => x would otherwise parse as a
		// parenthesized sequence.
		if (arrowAhead()) {
			return arrowFunction();
		}
		ExprContext left = conditional(noIn);
		// Assignment is right-associative: the right side recurses, so a = b = c nests as a = (b =
		// c).
		if (LA(1) == Assign) {
			ExprContext node = new AssignmentExpressionContext(new ExprContext());
			attach(node, left);
			match(node);
			attach(node, expression(noIn));
			return span(node, left);
		}
		// Relies on MultiplyAssign through BitOrAssign being consecutive token types.
		if (LA(1) >= MultiplyAssign && LA(1) <= BitOrAssign) {
			ExprContext node = new AssignmentOperatorExpressionContext(new ExprContext());
			attach(node, left);
			AssignmentOperatorContext operator = open(node, new AssignmentOperatorContext(node, -1));
			match(operator);
			end(operator);
			attach(node, expression(noIn));
			return span(node, left);
		}
		return left;
	}

	/** Sets start from the first operand and stop from the last token consumed. */
	private ExprContext span(ExprContext node, ParserRuleContext first) {
		// first.start must already be set, because the node itself was never begun.
		node.start = first.start;
		return end(node);
	}

	private boolean arrowAhead() {
		if (LA(1) == Identifier) {
			return LA(2) == Arrow;
		}
		if (LA(1) != OpenParen) {
			return false;
		}
		// Scans to the matching ) by depth without consuming anything. In (a, (b)) => x the second
		// ) closes depth 0 and is followed by =>. Unbalanced input reaches EOF and is not an
		// arrow.
		int depth = 0;
		for (int k = 1;; k++) {
			int type = LA(k);
			if (type == Token.EOF) {
				return false;
			}
			if (type == OpenParen) {
				depth++;
			} else if (type == CloseParen && --depth == 0) {
				return LA(k + 1) == Arrow;
			}
		}
	}

	private ExprContext arrowFunction() {
		ArrowFunctionExpressionContext node = begin(new ArrowFunctionExpressionContext(new ExprContext()));
		ArrowFunctionParametersContext parameters = open(node, new ArrowFunctionParametersContext(node, -1));
		if (LA(1) == Identifier) {
			match(parameters);
		} else {
			match(parameters);
			if (LA(1) != CloseParen) {
				formalParameterList(parameters);
			}
			expect(parameters, CloseParen);
		}
		end(parameters);
		expect(node, Arrow);
		ArrowFunctionBodyContext body = open(node, new ArrowFunctionBodyContext(node, -1));
		// A braced body is a function body. Anything else is a single expression.
		if (LA(1) == OpenBrace) {
			functionBodyInBraces(body);
		} else {
			attach(body, expression(false));
		}
		end(body);
		return end(node);
	}

	private ExprContext conditional(boolean noIn) {
		ExprContext condition = binary(1, noIn);
		if (LA(1) != QuestionMark) {
			return condition;
		}
		ExprContext node = new TernaryExpressionContext(new ExprContext());
		attach(node, condition);
		match(node);
		// The middle branch always allows in. Only the else branch keeps noIn.
		attach(node, expression(false));
		expect(node, Colon);
		attach(node, expression(noIn));
		return span(node, condition);
	}

	/** Binding strength of a binary operator, 0 for a token that is none. */
	private static int precedence(int type, boolean noIn) {
		// Higher numbers bind tighter, and 0 ends the binary loop. With noIn, in yields 0, so for
		// (x in o) stops before in.
		switch (type) {
		case Or: return 1;
		case And: return 2;
		case BitOr: return 3;
		case BitXOr: return 4;
		case BitAnd: return 5;
		case Equals: case NotEquals: case IdentityEquals: case IdentityNotEquals: return 6;
		case LessThan: case MoreThan: case LessThanEquals: case GreaterThanEquals: case Instanceof: return 7;
		case In: return noIn ? 0 : 7;
		case LeftShiftArithmetic: case RightShiftArithmetic: case RightShiftLogical: return 8;
		case Plus: case Minus: return 9;
		case Multiply: case Divide: case Modulus: return 10;
		default: return 0;
		}
	}

	private static ExprContext binaryNode(int type) {
		ExprContext base = new ExprContext();
		switch (type) {
		case Or: return new LogicalOrExpressionContext(base);
		case And: return new LogicalAndExpressionContext(base);
		case BitOr: return new BitOrExpressionContext(base);
		case BitXOr: return new BitXOrExpressionContext(base);
		case BitAnd: return new BitAndExpressionContext(base);
		case Instanceof: return new InstanceofExpressionContext(base);
		case In: return new InExpressionContext(base);
		case LessThan: case MoreThan: case LessThanEquals: case GreaterThanEquals: return new RelationalExpressionContext(base);
		case LeftShiftArithmetic: case RightShiftArithmetic: case RightShiftLogical: return new BitShiftExpressionContext(base);
		case Plus: case Minus: return new SumExprContext(base);
		case Multiply: case Divide: case Modulus: return new ProductExprContext(base);
		// Only the equality operators reach this case, since binary never calls this for a token
		// of precedence 0.
		default: return new EqualityExpressionContext(base);
		}
	}

	private ExprContext binary(int minPrecedence, boolean noIn) {
		ExprContext left = unary();
		while (true) {
			int type = LA(1);
			int precedence = precedence(type, noIn);
			// An operator below minPrecedence belongs to an outer call. For a - b - c, the right
			// side is parsed at minimum 10 and takes only b, so the tree is (a - b) - c.
			if (precedence == 0 || precedence < minPrecedence) {
				return left;
			}
			ExprContext node = binaryNode(type);
			attach(node, left);
			match(node);
			attach(node, binary(precedence + 1, noIn));
			left = span(node, left);
		}
	}

	private ExprContext unary() {
		ExprContext base = new ExprContext();
		ExprContext node;
		// Prefix operators nest by recursion: - - x gives a unary minus over a unary minus over x.
		switch (LA(1)) {
		case Delete: node = new DeleteExpressionContext(base); break;
		case Void: node = new VoidExpressionContext(base); break;
		case Typeof: node = new TypeofExpressionContext(base); break;
		case PlusPlus: node = new PreIncrementExpressionContext(base); break;
		case MinusMinus: node = new PreDecreaseExpressionContext(base); break;
		case Plus: node = new UnaryPlusExpressionContext(base); break;
		case Minus: node = new UnaryMinusContext(base); break;
		case BitNot: node = new BitNotExpressionContext(base); break;
		case Not: node = new NotContext(base); break;
		default: return postfix();
		}
		begin(node);
		match(node);
		attach(node, unary());
		return end(node);
	}

	private ExprContext postfix() {
		ExprContext operand = member(true);
		// A ++ after a line break is not postfix. It begins a prefix increment in the next
		// statement.
		if ((LA(1) == PlusPlus || LA(1) == MinusMinus) && !lineTerminatorAhead()) {
			ExprContext node = LA(1) == PlusPlus ? new PostIncrementExpressionContext(new ExprContext())
					: new PostDecreaseExpressionContext(new ExprContext());
			attach(node, operand);
			match(node);
			return span(node, operand);
		}
		return operand;
	}

	/** A primary expression with its member accesses, calls (when allowed) and templates. */
	private ExprContext member(boolean calls) {
		ExprContext expr;
		if (LA(1) == New) {
			expr = begin(new NewExpressionContext(new ExprContext()));
			match(expr);
			// The callee is parsed with calls off, so new a.b(c) takes (c) as its own arguments
			// rather than calling a.b.
			attach(expr, member(false));
			if (LA(1) == OpenParen) {
				arguments(expr);
			}
			end(expr);
		} else {
			expr = primary();
		}
		while (true) {
			ExprContext node;
			if (LA(1) == OpenBracket) {
				node = new MemberIndexExpressionContext(new ExprContext());
				attach(node, expr);
				match(node);
				expressionSequence(node, false);
				expect(node, CloseBracket);
			} else if (LA(1) == Dot) {
				node = new MemberDotExpressionContext(new ExprContext());
				attach(node, expr);
				match(node);
				identifierName(node);
			} else if (LA(1) == OpenParen && calls) {
				node = new ArgumentsExpressionContext(new ExprContext());
				attach(node, expr);
				arguments(node);
			} else if (LA(1) == TemplateStringLiteral) {
				node = new TemplateStringExpressionContext(new ExprContext());
				attach(node, expr);
				match(node);
			} else {
				return expr;
			}
			expr = span(node, expr);
		}
	}

	private ExprContext primary() {
		ExprContext base = new ExprContext();
		ExprContext node;
		switch (LA(1)) {
		case Function:
			node = begin(new FunctionExpressionContext(base));
			match(node);
			if (LA(1) == Multiply) {
				match(node);
			}
			if (LA(1) == Identifier) {
				match(node);
			}
			parametersAndBody(node);
			break;
		case Class:
			node = begin(new ClassExpressionContext(base));
			match(node);
			if (LA(1) == Identifier) {
				match(node);
			}
			classTail(node);
			break;
		case This:
			node = begin(new ThisExpressionContext(base));
			match(node);
			break;
		case Identifier:
			node = begin(new IdentifierExpressionContext(base));
			match(node);
			break;
		case Super:
			node = begin(new SuperExpressionContext(base));
			match(node);
			break;
		case NullLiteral:
		case BooleanLiteral:
		case StringLiteral:
		case TemplateStringLiteral:
		case RegularExpressionLiteral:
		case DecimalLiteral:
		case HexIntegerLiteral:
		case OctalIntegerLiteral:
		case OctalIntegerLiteral2:
		case BinaryIntegerLiteral:
			node = begin(new LiteralExpressionContext(base));
			literal(node);
			break;
		case OpenBracket:
			node = begin(new ArrayLiteralExpressionContext(base));
			arrayLiteral(node);
			break;
		case OpenBrace:
			node = begin(new ObjectLiteralExpressionContext(base));
			objectLiteral(node);
			break;
		case OpenParen:
			node = begin(new ParenthesizedExpressionContext(base));
			match(node);
			expressionSequence(node, false);
			expect(node, CloseParen);
			break;
		default:
			// No expression starts here. An empty placeholder carrying a conjured Identifier error
			// node is returned with nothing consumed, so callers' progress checks see no advance.
			error("no viable alternative at input " + getTokenErrorDisplay(LT(1)));
			begin(base);
			base.stop = base.start;
			missing(base, Identifier);
			return base;
		}
		return end(node);
	}

	// ---- recognizer

	@Override
	@Deprecated
	public String[] getTokenNames() {
		List<String> names = new ArrayList<>();
		// Lists types 0 through SingleLineComment, so it is complete only while that is the
		// highest token type.
		for (int i = 0; i <= SingleLineComment; i++) {
			names.add(VOCABULARY.getDisplayName(i));
		}
		return names.toArray(new String[0]);
	}

	@Override
	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}

	@Override
	public String[] getRuleNames() {
		return RULE_NAMES;
	}

	@Override
	public String getGrammarFileName() {
		return "JavaScript";
	}

	/** The parser is written by hand, so there is no state machine. */
	@Override
	public ATN getATN() {
		return null;
	}
}

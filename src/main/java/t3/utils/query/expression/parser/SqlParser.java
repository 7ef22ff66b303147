package t3.utils.query.expression.parser;

import static t3.utils.query.expression.parser.SqlLexer.*;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.atn.ATN;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

import t3.utils.parser.context.SelectOrValuesContext;
import t3.utils.parser.context.Argument;
import t3.utils.parser.context.JoinClauseContext;
import t3.utils.parser.context.SelectStmtContext;
import t3.utils.parser.context.JoinConstraintContext;
import t3.utils.parser.context.RollbackStmtContext;
import t3.utils.parser.context.CreateTableStmtContext;
import t3.utils.parser.context.TableOrSubqueryContext;
import t3.utils.parser.context.PragmaStmtContext;
import t3.utils.parser.context.DetachStmt;
import t3.utils.parser.context.DropIndexStmt;
import t3.utils.parser.context.DropTableStmt;
import t3.utils.parser.context.DropTriggerStmt;
import t3.utils.parser.context.DropViewStmt;
import t3.utils.parser.context.OrderingTermContext;
import t3.utils.parser.context.AnalyzeStmtContext;
import t3.utils.parser.context.SavepointStmtContext;
import t3.utils.parser.context.SqlStmtContext;
import t3.utils.parser.context.ResultColumnContext;
import t3.utils.parser.context.FromClause;
import t3.utils.parser.context.CreateIndexStmtContext;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.AttachStmtContext;
import t3.utils.parser.context.CreateViewStmtContext;
import t3.utils.parser.context.ItemContext;
import t3.utils.parser.context.WhereClauseContext;
import t3.utils.parser.context.LimitClause;
import t3.utils.parser.context.OrderByClauseContext;
import t3.utils.parser.context.LiteralContext;
import t3.utils.parser.context.CompoundOperatorContext;
import t3.utils.parser.context.JoinOperatorContext;
import t3.utils.parser.context.GroupByClauseContext;
import t3.utils.parser.context.ResultColumnListContext;
import t3.utils.parser.context.ProgramContext;
import t3.utils.parser.context.DeleteStmtContext;
import t3.utils.parser.context.SelectCoreStmt;
import t3.utils.parser.context.InsertStmtContext;
import t3.utils.parser.context.ErrorContext;
import t3.utils.parser.context.SqlStmtItemContext;
import t3.utils.parser.context.HavingClauseContext;
import t3.utils.parser.context.CompoundSelectStmtContext;
import t3.utils.parser.context.ReindexStmtContext;
import t3.utils.parser.context.VacuumStmtContext;
import t3.utils.parser.context.ReleaseStmtContext;
import t3.utils.parser.context.CreateVirtualTableStmtContext;
import t3.utils.parser.context.BeginStmtContext;

/**
 * Recursive-descent parser for SQL scripts. It builds the tree's own rule contexts: SELECT
 * statements in full, other statements as one context of their kind that holds their tokens.
 */
public class SqlParser extends Parser {
	/**
	 * Indexed by a context's getRuleIndex; for example StatementListsContext returns 2, which
	 * names "sql_stmt_list".
	 */
	private static final String[] RULE_NAMES = { "parse", "error", "sql_stmt_list", "sql_stmt_item", "sql_stmt" };

	/**
	 * Keyword token types are looked up from the lexer by their text, so they follow the lexer's
	 * numbering rather than fixed values here.
	 */
	private static final int ALTER = kw("ALTER"), ANALYZE = kw("ANALYZE"), AND = kw("AND"), AS = kw("AS"),
		ASC = kw("ASC"), ATTACH = kw("ATTACH"), BEGIN = kw("BEGIN"), BETWEEN = kw("BETWEEN"), BY = kw("BY"),
		CASE = kw("CASE"), CAST = kw("CAST"), COLLATE = kw("COLLATE"), COMMIT = kw("COMMIT"),
		CREATE = kw("CREATE"), CROSS = kw("CROSS"), CURRENT_DATE = kw("CURRENT_DATE"),
		CURRENT_TIME = kw("CURRENT_TIME"), CURRENT_TIMESTAMP = kw("CURRENT_TIMESTAMP"), DELETE = kw("DELETE"),
		DESC = kw("DESC"), DETACH = kw("DETACH"), DISTINCT = kw("DISTINCT"), ALL = kw("ALL"), DROP = kw("DROP"),
		END = kw("END"), ESCAPE = kw("ESCAPE"), EXCEPT = kw("EXCEPT"), EXISTS = kw("EXISTS"),
		EXPLAIN = kw("EXPLAIN"), FROM = kw("FROM"), GLOB = kw("GLOB"), GROUP = kw("GROUP"),
		HAVING = kw("HAVING"), IN = kw("IN"), INDEX = kw("INDEX"), INDEXED = kw("INDEXED"), INNER = kw("INNER"),
		INSERT = kw("INSERT"), INTERSECT = kw("INTERSECT"), IS = kw("IS"), ISNULL = kw("ISNULL"),
		JOIN = kw("JOIN"), LEFT = kw("LEFT"), LIKE = kw("LIKE"), LIMIT = kw("LIMIT"), MATCH = kw("MATCH"),
		NATURAL = kw("NATURAL"), NOT = kw("NOT"), NOTNULL = kw("NOTNULL"), NULL = kw("NULL"),
		OFFSET = kw("OFFSET"), ON = kw("ON"), OR = kw("OR"), ORDER = kw("ORDER"), OUTER = kw("OUTER"),
		PLAN = kw("PLAN"), PRAGMA = kw("PRAGMA"), QUERY = kw("QUERY"), RAISE = kw("RAISE"),
		REGEXP = kw("REGEXP"), REINDEX = kw("REINDEX"), RELEASE = kw("RELEASE"), REPLACE = kw("REPLACE"),
		ROLLBACK = kw("ROLLBACK"), SAVEPOINT = kw("SAVEPOINT"), SELECT = kw("SELECT"), TABLE = kw("TABLE"),
		TO = kw("TO"), TRIGGER = kw("TRIGGER"), UNION = kw("UNION"), UPDATE = kw("UPDATE"), USING = kw("USING"),
		VACUUM = kw("VACUUM"), VALUES = kw("VALUES"), VIEW = kw("VIEW"), VIRTUAL = kw("VIRTUAL"),
		WHERE = kw("WHERE"), WITH = kw("WITH");

	private static int kw(String word) {
		return SqlLexer.keyword(word);
	}

	/** Statements that are recognised by their first keyword only. */
	private static final Map<Integer, BiFunction<ParserRuleContext, Integer, ParserRuleContext>> STATEMENTS = new HashMap<>();
	static {
		// Static initialisers run in textual order, so this block must stay below the keyword
		// fields; above them every key would still be 0. COMMIT and END share one context, and so
		// do INSERT and REPLACE.
		STATEMENTS.put(ALTER, AlterTableContext::new);
		STATEMENTS.put(ANALYZE, AnalyzeStmtContext::new);
		STATEMENTS.put(ATTACH, AttachStmtContext::new);
		STATEMENTS.put(BEGIN, BeginStmtContext::new);
		STATEMENTS.put(COMMIT, CommitContext::new);
		STATEMENTS.put(END, CommitContext::new);
		STATEMENTS.put(DELETE, DeleteStmtContext::new);
		STATEMENTS.put(DETACH, DetachStmt::new);
		STATEMENTS.put(INSERT, InsertStmtContext::new);
		STATEMENTS.put(REPLACE, InsertStmtContext::new);
		STATEMENTS.put(PRAGMA, PragmaStmtContext::new);
		STATEMENTS.put(REINDEX, ReindexStmtContext::new);
		STATEMENTS.put(RELEASE, ReleaseStmtContext::new);
		STATEMENTS.put(ROLLBACK, RollbackStmtContext::new);
		STATEMENTS.put(SAVEPOINT, SavepointStmtContext::new);
		STATEMENTS.put(UPDATE, UpdateContext::new);
		STATEMENTS.put(VACUUM, VacuumStmtContext::new);
	}

	public SqlParser(TokenStream input) {
		super(input);
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		return new String[0];
	}

	@Override
	public String[] getRuleNames() {
		return RULE_NAMES;
	}

	@Override
	public String getGrammarFileName() {
		return "Sql";
	}

	@Override
	public ATN getATN() {
		// This parser drives no ATN; every rule below is written by hand.
		return null;
	}

	// ---- token helpers

	private int la(int i) {
		// i = 1 is the next unconsumed token; close uses LT(-1) for the last consumed one.
		return _input.LA(i);
	}

	private boolean at(int type) {
		return la(1) == type;
	}

	private boolean isKeyword(int type) {
		// Types in this closed range count as keywords, so such a token may also stand where a
		// name is expected.
		return type >= 27 && type <= 152;
	}

	private <C extends ParserRuleContext> C open(C ctx) {
		// start is the next unconsumed token, so a context must be opened before its first token
		// is taken.
		ctx.start = _input.LT(1);
		// A context is attached to its parent when it is opened, so the order of children follows
		// the order contexts are opened; wrap and from reorder them by hand.
		if (ctx.getParent() != null)
			((ParserRuleContext) ctx.getParent()).addChild(ctx);
		return ctx;
	}

	private <C extends ParserRuleContext> C close(C ctx) {
		// A context that took no tokens ends with stop before start.
		ctx.stop = _input.LT(-1);
		return ctx;
	}

	/** Moves the finished operand under a new operator context, the place the operand held. */
	private <C extends ExprContext> C wrap(ParserRuleContext parent, ExprContext left, C ctx) {
		// left was the parent's last child, so the operator takes its place. Example "a + b": a is
		// moved under the new OperationContext, which then takes '+' and b.
		parent.children.remove(left);
		parent.addChild(ctx);
		ctx.addChild(left);
		left.setParent(ctx);
		// The context was never opened, so its start is taken from the operand.
		ctx.start = left.start;
		return ctx;
	}

	private void take(ParserRuleContext ctx) {
		ctx.addChild(new TerminalNodeImpl(_input.LT(1)));
		_input.consume();
	}

	private boolean accept(ParserRuleContext ctx, int type) {
		if (!at(type)) return false;
		take(ctx);
		return true;
	}

	private void expect(ParserRuleContext ctx, int type) {
		if (!accept(ctx, type)) fail(ctx);
	}

	private void fail(ParserRuleContext ctx) {
		// _ctx must point at the failing context before the exception is built, because
		// InputMismatchException reads the parser's current context and token.
		_ctx = ctx;
		InputMismatchException e = new InputMismatchException(this);
		getErrorHandler().reportError(this, e);
		// There is no recovery: the first error ends the whole parse and escapes from script().
		throw new ParseCancellationException(e);
	}

	/** Takes tokens up to the closing parenthesis that matches one already taken. */
	private void balanced(ParserRuleContext ctx) {
		// Depth starts at 1 for the '(' already taken. Example "a, (b))": '(' raises depth to 2,
		// the first ')' lowers it to 1, and the loop stops before the last ')', which expect
		// takes. At EOF, expect fails.
		int depth = 1;
		while (!at(Token.EOF)) {
			if (at(OPEN_PAR)) depth++;
			else if (at(CLOSE_PAR) && --depth == 0) break;
			take(ctx);
		}
		expect(ctx, CLOSE_PAR);
	}

	// ---- statements

	/** parse: (statement ';'* | unexpected characters)* EOF */
	public ProgramContext script() {
		// The root has no parent, so open attaches it nowhere.
		ProgramContext program = open(new ProgramContext(null, -1));
		while (!at(Token.EOF)) {
			// Stray semicolons become direct children of the program.
			if (at(SCOL)) {
				take(program);
			}
			else if (at(UNEXPECTED_CHAR)) {
				// A run of unexpected characters is grouped into one ErrorContext instead of
				// failing the parse.
				ErrorContext error = open(new ErrorContext(program, -1));
				while (at(UNEXPECTED_CHAR)) take(error);
				close(error);
			}
			else {
				SqlStmtItemContext list = open(new SqlStmtItemContext(program, -1));
				statement(list);
				// The ';' is optional, so the last statement may end at EOF.
				accept(list, SCOL);
				close(list);
			}
		}
		return close(program);
	}

	private SqlStmtContext statement(ParserRuleContext parent) {
		SqlStmtContext stmt = open(new SqlStmtContext(parent, -1));
		// Accepts EXPLAIN or EXPLAIN QUERY PLAN. Without EXPLAIN the && short-circuits, so QUERY
		// is not taken, and PLAN is required only after QUERY.
		if (accept(stmt, EXPLAIN) && accept(stmt, QUERY)) expect(stmt, PLAN);
		int first = la(1);
		if (first == SELECT || first == VALUES) {
			select(stmt);
		}
		else if (first == WITH) {
			// A WITH statement is kept as raw tokens up to ';' and is not parsed as a SELECT.
			rest(open(new SelectWithStatementContext(stmt, -1)), false);
		}
		else if (first == CREATE || first == DROP) {
			ParserRuleContext ctx = schemaStatement(stmt, first == CREATE);
			// Only CREATE TRIGGER gets body mode, because its BEGIN ... END may contain ';'.
			rest(ctx, ctx instanceof CreateTriggerContext);
		}
		else if (STATEMENTS.containsKey(first)) {
			rest(open(STATEMENTS.get(first).apply(stmt, -1)), false);
		}
		else {
			fail(stmt);
		}
		return close(stmt);
	}

	/** CREATE/DROP statements: the object kind decides the context. */
	private ParserRuleContext schemaStatement(SqlStmtContext stmt, boolean create) {
		// The object kind is looked for at lookahead 2 to 5 so that modifiers can come first.
		// Example: in "CREATE UNIQUE INDEX", INDEX is found at la(3). Nothing is consumed here;
		// rest takes CREATE or DROP.
		for (int i = 2; i < 6; i++) {
			int word = la(i);
			if (word == INDEX) return open(create ? new CreateIndexStmtContext(stmt, -1) : new DropIndexStmt(stmt, -1));
			// VIRTUAL is tested before TABLE at each position, so "CREATE VIRTUAL TABLE" meets
			// VIRTUAL at la(2) first. DROP ignores VIRTUAL.
			if (word == VIRTUAL && create) return open(new CreateVirtualTableStmtContext(stmt, -1));
			if (word == TABLE) return open(create ? new CreateTableStmtContext(stmt, -1) : new DropTableStmt(stmt, -1));
			if (word == TRIGGER) return open(create ? new CreateTriggerContext(stmt, -1) : new DropTriggerStmt(stmt, -1));
			if (word == VIEW) return open(create ? new CreateViewStmtContext(stmt, -1) : new DropViewStmt(stmt, -1));
		}
		fail(stmt);
		// fail always throws, so this return is never reached.
		return null;
	}

	/** Takes the tokens of a statement up to its ';'. A trigger body runs from BEGIN to END. */
	private void rest(ParserRuleContext ctx, boolean trigger) {
		boolean inBody = false;
		int cases = 0;
		// The ';' that ends the statement is left for script(). Inside a trigger body, ';' is
		// taken like any other token.
		while (!at(Token.EOF) && (inBody || !at(SCOL))) {
			if (trigger && at(BEGIN)) inBody = true;
			else if (inBody && at(CASE)) cases++;
			else if (inBody && at(END) && cases > 0) cases--;
			else if (inBody && at(END)) inBody = false;
			take(ctx);
		}
		close(ctx);
	}

	/** select_core (compound_operator select_core)* (ORDER BY terms)? (LIMIT ...)? */
	private void select(SqlStmtContext stmt) {
		SelectCoreStmt select = open(new SelectCoreStmt(stmt, -1));
		selectCore(select);
		while (at(UNION) || at(INTERSECT) || at(EXCEPT)) {
			CompoundOperatorContext op = open(new CompoundOperatorContext(select, -1));
			// Only UNION may take ALL; INTERSECT and EXCEPT are taken alone.
			if (accept(op, UNION)) accept(op, ALL);
			else take(op);
			close(op);
			selectCore(select);
		}
		// ORDER BY and LIMIT belong to the whole compound select, after its last core.
		if (at(ORDER)) {
			OrderByClauseContext order = open(new OrderByClauseContext(select, -1));
			take(order);
			expect(order, BY);
			do {
				OrderingTermContext term = open(new OrderingTermContext(order, -1));
				expr(term);
				if (accept(term, COLLATE)) name(term);
				if (!accept(term, ASC)) accept(term, DESC);
				close(term);
			} while (accept(order, COMMA));
			close(order);
		}
		if (at(LIMIT)) {
			LimitClause limit = open(new LimitClause(select, -1));
			take(limit);
			expr(limit);
			// "LIMIT a OFFSET b" and "LIMIT a, b" both keep their two expressions in written
			// order; nothing is swapped.
			if (accept(limit, OFFSET) || accept(limit, COMMA)) expr(limit);
			close(limit);
		}
		close(select);
	}

	private void selectCore(ParserRuleContext parent) {
		SelectOrValuesContext core = open(new SelectOrValuesContext(parent, -1));
		// Each VALUES row is a non-empty parenthesised list, and rows are separated by commas.
		if (accept(core, VALUES)) {
			do {
				expect(core, OPEN_PAR);
				exprList(core);
				expect(core, CLOSE_PAR);
			} while (accept(core, COMMA));
			close(core);
			return;
		}
		expect(core, SELECT);
		if (!accept(core, DISTINCT)) accept(core, ALL);
		ResultColumnListContext columns = open(new ResultColumnListContext(core, -1));
		do resultColumn(columns); while (accept(columns, COMMA));
		close(columns);
		if (at(FROM)) from(core);
		if (at(WHERE)) {
			WhereClauseContext where = open(new WhereClauseContext(core, -1));
			take(where);
			expr(where);
			close(where);
		}
		if (at(GROUP)) {
			GroupByClauseContext group = open(new GroupByClauseContext(core, -1));
			take(group);
			expect(group, BY);
			do {
				ItemContext term = open(new ItemContext(group, -1));
				expr(term);
				close(term);
			} while (accept(group, COMMA));
			// HAVING is recognised only after GROUP BY and is nested inside the group context.
			if (at(HAVING)) {
				HavingClauseContext having = open(new HavingClauseContext(group, -1));
				take(having);
				expr(having);
				close(having);
			}
			close(group);
		}
		close(core);
	}

	/** '*' | table '.' '*' | expr (AS? alias)? */
	private void resultColumn(ResultColumnListContext parent) {
		ResultColumnContext column = open(new ResultColumnContext(parent, -1));
		if (!accept(column, STAR)) {
			// Three tokens of lookahead tell "t.*" apart from an expression that starts with a
			// name, such as "t.x".
			if ((at(IDENTIFIER) || isKeyword(la(1))) && la(2) == DOT && la(3) == STAR) {
				name(column);
				take(column);
				take(column);
			}
			else {
				expr(column);
				// A result column's alias may be a string literal; a table's alias (see table) may
				// not.
				alias(column, true);
			}
		}
		close(column);
	}

	private void alias(ParserRuleContext ctx, boolean quoted) {
		// && binds tighter than ||. Without AS, only an identifier (or, when quoted, a string)
		// starts an alias, so keywords like WHERE or JOIN are left for the caller. After AS, a
		// name is required.
		if (accept(ctx, AS) || at(IDENTIFIER) || quoted && at(STRING_LITERAL)) {
			LiteralContext name = open(new LiteralContext(ctx, -1));
			if (!accept(name, IDENTIFIER) && !(quoted && accept(name, STRING_LITERAL))) fail(name);
			close(name);
		}
	}

	/** FROM (table (',' table)* | table (join_operator table join_constraint)+) */
	private void from(ParserRuleContext core) {
		FromClause from = open(new FromClause(core, -1));
		take(from);
		TableOrSubqueryContext first = table(from);
		if (isJoinOperator()) {
			JoinClauseContext join = open(new JoinClauseContext(from, -1));
			// The first table was attached to FROM when it was opened; it is moved under the join
			// in the same way wrap moves an operand.
			from.children.remove(first);
			join.addChild(first);
			first.setParent(join);
			join.start = first.start;
			// Once a join has started, a comma continues it as a join operator.
			while (isJoinOperator() || at(COMMA)) {
				JoinOperatorContext op = open(new JoinOperatorContext(join, -1));
				if (!accept(op, COMMA)) {
					accept(op, NATURAL);
					if (accept(op, LEFT)) accept(op, OUTER);
					else if (!accept(op, INNER)) accept(op, CROSS);
					expect(op, JOIN);
				}
				close(op);
				table(join);
				// A constraint context is always added; it stays empty when neither ON nor USING
				// follows.
				JoinConstraintContext constraint = open(new JoinConstraintContext(join, -1));
				if (accept(constraint, ON)) expr(constraint);
				else if (accept(constraint, USING)) {
					expect(constraint, OPEN_PAR);
					// The USING column list is kept as raw tokens up to its matching ')'.
					balanced(constraint);
				}
				close(constraint);
			}
			close(join);
		}
		else {
			while (accept(from, COMMA)) table(from);
		}
		close(from);
	}

	private boolean isJoinOperator() {
		// A comma or a bare OUTER does not start a join.
		return at(NATURAL) || at(LEFT) || at(INNER) || at(CROSS) || at(JOIN);
	}

	/** table_or_subquery: '(' select ')' alias? | name ('.' name)? ('(' args ')')? alias? indexed? */
	private TableOrSubqueryContext table(ParserRuleContext parent) {
		TableOrSubqueryContext table = open(new TableOrSubqueryContext(parent, -1));
		if (at(OPEN_PAR)) {
			take(table);
			SelectStmtContext nested = open(new SelectStmtContext(table, -1));
			// A parenthesised table must start with SELECT, VALUES or WITH. Its body is kept as
			// raw tokens.
			if (!at(SELECT) && !at(VALUES) && !at(WITH)) fail(nested);
			// Inner pairs are consumed by balanced, so this loop stops only at the ')' matching
			// the table's '('.
			while (!at(Token.EOF) && !at(CLOSE_PAR)) {
				if (at(OPEN_PAR)) {
					take(nested);
					balanced(nested);
				}
				else take(nested);
			}
			close(nested);
			expect(table, CLOSE_PAR);
		}
		else {
			QualifiedNameContext tableName = open(new QualifiedNameContext(table, -1));
			name(tableName);
			if (accept(tableName, DOT)) name(tableName);
			close(tableName);
			// Table-valued function arguments; an empty list is allowed.
			if (accept(table, OPEN_PAR)) {
				if (!at(CLOSE_PAR)) exprList(table);
				expect(table, CLOSE_PAR);
			}
		}
		alias(table, false);
		if (accept(table, INDEXED)) {
			expect(table, BY);
			name(table);
		}
		else if (at(NOT) && la(2) == INDEXED) {
			take(table);
			take(table);
		}
		return close(table);
	}

	/** A name: an identifier, or a keyword standing where a name belongs. */
	private void name(ParserRuleContext parent) {
		LiteralContext name = open(new LiteralContext(parent, -1));
		// The keyword test comes first, so a keyword in name position is wrapped in a
		// LiteralValueContext, while an identifier sits directly under the LiteralContext.
		if (isKeyword(la(1))) {
			// The qualified name selects a different class from the LiteralValueContext used for
			// literal values in primary.
			t3.utils.parser.context.LiteralValueContext keyword = open(new t3.utils.parser.context.LiteralValueContext(name, -1));
			take(keyword);
			close(keyword);
		}
		else if (!accept(name, IDENTIFIER)) fail(name);
		close(name);
	}

	private Argument exprList(ParserRuleContext parent) {
		Argument list = open(new Argument(parent, -1));
		// Requires at least one expression; callers that allow an empty list check for ')' first.
		do expr(list); while (accept(list, COMMA));
		return close(list);
	}

	// ---- expressions, lowest precedence first

	private ExprContext expr(ParserRuleContext parent) {
		return or(parent);
	}

	private ExprContext or(ParserRuleContext parent) {
		ExprContext left = and(parent);
		// An operator context is created only when the operator appears, so a single operand comes
		// back unwrapped. "a OR b OR c" gives one OrContext with three operands.
		if (!at(OR)) return left;
		OrContext or = wrap(parent, left, new OrContext(parent, -1));
		while (accept(or, OR)) and(or);
		return close(or);
	}

	private ExprContext and(ParserRuleContext parent) {
		ExprContext left = not(parent);
		if (!at(AND)) return left;
		AndContext and = wrap(parent, left, new AndContext(parent, -1));
		while (accept(and, AND)) not(and);
		return close(and);
	}

	private ExprContext not(ParserRuleContext parent) {
		// NOT EXISTS is left for primary, which takes the NOT into a SubqueryContext. "NOT a = b"
		// parses as NOT (a = b).
		if (!at(NOT) || la(2) == EXISTS) return equality(parent);
		UnaryContext not = open(new UnaryContext(parent, -1));
		take(not);
		not(not);
		return close(not);
	}

	/** = == != <> IS IN LIKE GLOB REGEXP MATCH SIMILAR BETWEEN ISNULL NOTNULL */
	private ExprContext equality(ParserRuleContext parent) {
		ExprContext left = relational(parent);
		while (true) {
			int op = la(1);
			boolean negated = op == NOT;
			// A leading NOT is only read together with the operator after it; next is that
			// operator.
			int next = negated ? la(2) : op;
			ExprContext ctx;
			// These tests use op, not next, so "NOT =" does not match here.
			if (op == ASSIGN || op == EQ || op == NOT_EQ1 || op == NOT_EQ2) {
				ctx = wrap(parent, left, new ComparisonContext(parent, -1));
				take(ctx);
				relational(ctx);
			}
			else if (op == IS) {
				ctx = wrap(parent, left, new IsContext(parent, -1));
				take(ctx);
				accept(ctx, NOT);
				relational(ctx);
			}
			else if (op == ISNULL || op == NOTNULL || negated && next == NULL) {
				ctx = wrap(parent, left, new NullCheckContext(parent, -1));
				accept(ctx, NOT);
				take(ctx);
			}
			else if (next == IN) {
				ctx = wrap(parent, left, new InContext(parent, -1));
				accept(ctx, NOT);
				take(ctx);
				if (accept(ctx, OPEN_PAR)) {
					// A subquery after IN is kept as raw tokens up to the matching ')'; "IN ()" is
					// allowed.
					if (at(SELECT) || at(VALUES) || at(WITH)) balanced(ctx);
					else {
						if (!at(CLOSE_PAR)) exprList(ctx);
						expect(ctx, CLOSE_PAR);
					}
				}
				else {
					// IN may also be followed by a table name, with an optional schema.
					name(ctx);
					if (accept(ctx, DOT)) name(ctx);
				}
			}
			else if (next == LIKE || next == GLOB || next == REGEXP || next == MATCH || next == K_SIMILAR) {
				ctx = wrap(parent, left, new LikeContext(parent, -1));
				accept(ctx, NOT);
				if (accept(ctx, K_SIMILAR)) expect(ctx, TO);
				else take(ctx);
				relational(ctx);
				if (accept(ctx, ESCAPE)) relational(ctx);
			}
			else if (next == BETWEEN) {
				ctx = wrap(parent, left, new BetweenContext(parent, -1));
				accept(ctx, NOT);
				take(ctx);
				relational(ctx);
				// The bounds are parsed at relational level, which never consumes AND, so the AND
				// of BETWEEN is never read as a logical AND.
				expect(ctx, AND);
				relational(ctx);
			}
			else return left;
			// The loop nests to the left: "a = b = c" becomes ((a = b) = c).
			left = close(ctx);
		}
	}

	private ExprContext relational(ParserRuleContext parent) {
		ExprContext left = bitwise(parent);
		while (at(LT) || at(LT_EQ) || at(GT) || at(GT_EQ)) {
			ComparisonContext ctx = wrap(parent, left, new ComparisonContext(parent, -1));
			take(ctx);
			bitwise(ctx);
			left = close(ctx);
		}
		return left;
	}

	private ExprContext bitwise(ParserRuleContext parent) {
		return binary(parent, 0);
	}

	/** Arithmetic, bitwise and concatenation operators, by rising precedence. */
	private static final int[][] OPERATORS = { { LT2, GT2, AMP, PIPE }, { PLUS, MINUS }, { STAR, DIV, MOD }, { PIPE2 } };

	/**
	 * level indexes OPERATORS, and the level past the last falls through to unary. Example "1 + 2
	 * * 3": the right operand of '+' is parsed at the next level, so 2 * 3 binds first.
	 */
	private ExprContext binary(ParserRuleContext parent, int level) {
		if (level == OPERATORS.length) return unary(parent);
		ExprContext left = binary(parent, level + 1);
		while (isOneOf(la(1), OPERATORS[level])) {
			OperationContext ctx = wrap(parent, left, new OperationContext(parent, -1));
			take(ctx);
			binary(ctx, level + 1);
			left = close(ctx);
		}
		return left;
	}

	private static boolean isOneOf(int type, int[] types) {
		for (int t : types)
			if (t == type) return true;
		return false;
	}

	private ExprContext unary(ParserRuleContext parent) {
		// A unary sign binds looser than COLLATE: "-x COLLATE c" is -(x COLLATE c).
		if (!at(MINUS) && !at(PLUS) && !at(TILDE)) return collate(parent);
		UnaryContext ctx = open(new UnaryContext(parent, -1));
		take(ctx);
		unary(ctx);
		return close(ctx);
	}

	private ExprContext collate(ParserRuleContext parent) {
		ExprContext left = primary(parent);
		while (at(COLLATE)) {
			CollateContext ctx = wrap(parent, left, new CollateContext(parent, -1));
			take(ctx);
			name(ctx);
			left = close(ctx);
		}
		return left;
	}

	private ExprContext primary(ParserRuleContext parent) {
		int t = la(1);
		// NULL and the CURRENT_* keywords are tested before the keyword-as-name branch below, so
		// they are always literals.
		if (t == NUMERIC_LITERAL || t == STRING_LITERAL || t == BLOB_LITERAL || t == BOOLEAN_LITERAL
				|| t == JSON_LITERAL || t == NULL || t == CURRENT_TIME || t == CURRENT_DATE || t == CURRENT_TIMESTAMP) {
			LiteralExpressionContext ctx = open(new LiteralExpressionContext(parent, -1));
			LiteralValueContext value = open(new LiteralValueContext(ctx, -1));
			take(value);
			close(value);
			return close(ctx);
		}
		if (t == BIND_PARAMETER) {
			BindParameterContext ctx = open(new BindParameterContext(parent, -1));
			take(ctx);
			return close(ctx);
		}
		if (t == OPEN_PAR || t == EXISTS || t == NOT) {
			// With EXISTS or NOT first, the parenthesised part is always a raw subquery; a bare
			// '(' is a subquery only when SELECT, VALUES or WITH follows it.
			boolean subquery = t != OPEN_PAR || la(2) == SELECT || la(2) == VALUES || la(2) == WITH;
			ExprContext ctx = open(subquery ? new SubqueryContext(parent, -1) : new ParenContext(parent, -1));
			accept(ctx, NOT);
			accept(ctx, EXISTS);
			expect(ctx, OPEN_PAR);
			if (subquery) balanced(ctx);
			else {
				expr(ctx);
				expect(ctx, CLOSE_PAR);
			}
			return close(ctx);
		}
		if (t == CASE) {
			CaseContext ctx = open(new CaseContext(parent, -1));
			// CASE is kept as raw tokens up to its matching END. Example "CASE WHEN x THEN CASE y
			// WHEN 1 THEN 2 END END": depth goes 1, 2, 1, 0.
			int depth = 0;
			do {
				if (at(CASE)) depth++;
				else if (at(END)) depth--;
				take(ctx);
			} while (depth > 0 && !at(Token.EOF));
			if (depth > 0) fail(ctx);
			return close(ctx);
		}
		if (t == RAISE || t == CAST) {
			// CAST is stored as an OperationContext; both forms take a balanced parenthesis.
			ExprContext ctx = open(t == RAISE ? new RaiseContext(parent, -1) : new OperationContext(parent, -1));
			take(ctx);
			expect(ctx, OPEN_PAR);
			balanced(ctx);
			return close(ctx);
		}
		// No context is open yet, so the error is reported against the parent.
		if (t != IDENTIFIER && !isKeyword(t)) fail(parent);
		if (la(2) == OPEN_PAR) {
			FunctionCallContext ctx = open(new FunctionCallContext(parent, -1));
			name(ctx);
			take(ctx);
			// Covers "count(*)", "f()" and "f(DISTINCT x)"; DISTINCT is only accepted before a
			// non-empty list.
			if (!accept(ctx, STAR) && !at(CLOSE_PAR)) {
				accept(ctx, DISTINCT);
				exprList(ctx);
			}
			expect(ctx, CLOSE_PAR);
			return close(ctx);
		}
		// A dotted name may have any number of parts, such as schema.table.column.
		QualifiedNameContext ctx = open(new QualifiedNameContext(parent, -1));
		name(ctx);
		while (accept(ctx, DOT)) name(ctx);
		return close(ctx);
	}
}

/*
 * Splits MongoDB shell script text into its top-level statements with an ANTLR grammar and turns
 * each statement, or each run of statements, into a command object. collectStatements is the entry
 * point that both splitIntoGroups and parseCommands use. isMatchingCall decides whether a
 * statement is a find or aggregate call on a db collection. buildQueryRunner later walks the same
 * tree shape to gather the method chain and the collection and database names. Argument values are
 * either parsed as extended JSON or sent to the MongoShell evaluator, whose printed output is then
 * parsed. parseCommands sets the final command count on every command it built.
 */
package t3.utils.intellishell.command;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.bson.BasicBSONObject;
import org.pmw.tinylog.Logger;

import app.utils.ScriptUtils;
import app.utils.TextUtils;
import t3.utils.parser.ArgumentsContext;
import t3.utils.parser.ArgumentsExpressionContext;
import t3.utils.parser.MemberIndexExpressionContext;
import t3.utils.parser.ExprContext;
import t3.utils.parser.ExprListContext;
import t3.utils.parser.GrammarParser;
import t3.utils.parser.StatementContext;
import t3.utils.parser.SumExprContext;
import t3.utils.parser.LiteralExpressionContext;
import t3.utils.parser.IdentifierExpressionContext;
import t3.utils.parser.ParseResult;
import t3.utils.parser.ParserBuilder;
import t3.utils.parser.ParserFacade;
import t3.utils.parser.ExpressionStatementContext;
import t3.utils.parser.SourceElementContext;
import t3.utils.parser.MemberDotExpressionContext;
import t3.utils.parser.IdentifierNameContext;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shell.status.MongoShell;
import t3.utils.shelljson.JsonParseException;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.FindQuery;
import t3.utils.aj.query.MethodCall;
import t3.utils.aj.query.MethodChain;

@SuppressWarnings({"checkstyle:classfanoutcomplexity", "checkstyle:classdataabstractioncoupling"})
public class CommandParser {

    // A statement starts a shell command only when its whole text is one of these words; words
    // that follow it on the same line are later statements, which are joined back in.
    private static final Set shellCommandNames = ImmutableSet.of("help", "show", "use");

    // Cursor methods that may appear after find in the chain, e.g. the limit in
    // db.c.find({}).limit(5); any other name after find makes isMatchingCall reject the statement.
    private static final Set findOptionNames = ImmutableSet.of("_addSpecial", "addOption", "batchSize", "hint",
            "limit", "max", "maxTimeMS", "min", "pretty", "readPref", "showDiskLoc", "skip", "snapshot", "sort");

    // Only pretty may follow aggregate in a chain that is still recognised as an aggregate call.
    private static final Set aggregateOptionNames = ImmutableSet.of("pretty");

    // Shared by parseJsonValue and evaluateArguments; both wrap the value as {result:...} before
    // parsing, so bare scalars and arrays parse too.
    private final ExtendedJsonParser documentParser = new ExtendedJsonParser();

    private final InvalidatingCallChecker invalidatingCallChecker;

    private final MongoShell expressionEvaluator;

    public CommandParser(final MongoShell expressionEvaluator, final InvalidatingCallChecker invalidatingCallChecker) {
        this.expressionEvaluator = expressionEvaluator;
        this.invalidatingCallChecker = invalidatingCallChecker;
    }

    /**
     * Parse text into its top-level statements
     *
     * @param unprocessedText -- shell script text
     * @return statement list
     */
    public static List collectStatements(final String unprocessedText, final boolean global) {

        final List statements = new ArrayList<>();

        // The global flag goes both to the parser builder and to the collector, where it is the
        // strict flag that statements start with.
        final GrammarParser parser = new ParserBuilder(unprocessedText) //
                .setTrace(global) //
                .getParser();

        final ParseResult parseResult = new ParserFacade(parser).getParser();

        // The collector appends only depth-1 source elements, in source order, so nested
        // statements such as function bodies never become separate entries.
        ParseTreeWalker.DEFAULT.walk(new StatementCollector(global, statements), parseResult.program());

        return statements;
    }

    /**
     * Parse text into set of command structures
     *
     * @param unprocessedText -- shell script text
     * @return command text wrapping
     */
    public static List splitIntoGroups(final String unprocessedText, final boolean global) {

        final List result = new ArrayList<>();

        final List statements = collectStatements(unprocessedText, global);
        final int scSize = statements.size();

        // The loop body moves i past every statement it puts into a group, so each statement lands
        // in exactly one group.
        for (int i = 0; i < scSize; i++) {
            final ParsedStatement statement = (ParsedStatement) statements.get(i);
            if (startsShellCommand(statement)) {
                // For a shell command the group is the command plus every following statement on
                // the same line, e.g. use and mydb in "use mydb".
                final int nextPos = countContinuedLines(i, statement, statements, unprocessedText);
                final List parts = new ArrayList<>();
                for (int j = i; j <= i + nextPos; j++) {
                    parts.add(((ParsedStatement) statements.get(j)).getStatement());
                }
                if (!parts.isEmpty()) {
                    result.add(new CommandSpan(parts, unprocessedText));
                }
                i += nextPos;
            }
            else {
                // Any other statement takes with it the run of empty statements that directly
                // follows it; the run stops at the first non-empty one.
                int skipped = 0;
                for (int j = i + 1; j < scSize; j++) {
                    if (!isShellExpression(((ParsedStatement) statements.get(j)).getStatement())) {
                        break;
                    }
                    skipped++;
                }

                final List parts = new ArrayList<>();
                for (int j = i; j <= i + skipped; j++) {
                    parts.add(((ParsedStatement) statements.get(j)).getStatement());
                }
                if (!parts.isEmpty()) {
                    result.add(new CommandSpan(parts, unprocessedText));
                }
                i += skipped;
            }
        }
        return result;
    }

    // Counts how many statements after iBeg follow on the same line, each checked against the one
    // before it, not against the first. For "use test" followed by a newline and foo, test is
    // counted and foo is not, so the result is 1.
    public static int countContinuedLines(final int iBeg, final ParsedStatement statement, final List statements, final String unprocessedText) {
        ParsedStatement child;
        ParsedStatement curr = statement;
        int nextPos = 0;
        for (int j = iBeg + 1; j < statements.size(); j++) {
            child = (ParsedStatement) statements.get(j);
            final SourceElementContext stmt = curr.getStatement();
            final SourceElementContext cstmt = child.getStatement();
            // The gap covers the whitespace and comments between the two statements' tokens; any
            // newline in it ends the command.
            if (textBetween(stmt.stop, cstmt.start, unprocessedText).contains("\n")) {
                return nextPos;
            }
            nextPos++;
            curr = child;
        }
        return nextPos;
    }

    // Always resolves JS objects, so the call arguments go through the shell evaluator rather than
    // plain JSON parsing.
    public List parseExecuteCommands(final ExecuteCommand executeCommand) {
        return parseCommands(executeCommand, true);
    }

    /**
     * Parse text into list of intellishell commands
     *
     * @param executeCommand   -- command holding the shell script text
     * @param resolveJsObjects -- resolve js objects in the query call arguments
     * @return command list
     */
    @SuppressWarnings({"checkstyle:finallocalvariable",
            "checkstyle:methodlength"
    })
    public List parseCommands(final ExecuteCommand executeCommand, final boolean resolveJsObjects) {

        final List commands = new ArrayList<>();

        final List statements = collectStatements(executeCommand.getRawCommandsText(), executeCommand.isUseStrict());
        // Starts as the statement count and has merged and empty statements subtracted, so at the
        // end it equals the number of commands built.
        int commandsTotal = statements.size();
        // Counts the commands as they are built, so command numbers start at 1 and have no gaps.
        int sequenceNum = 0;

        for (int i = 0, statementSize = statements.size(); i < statementSize; i++) {

            final ParsedStatement statement = (ParsedStatement) statements.get(i);
            final SourceElementContext stmt = statement.getStatement();

            // The order of these checks matters: a bare help/show/use is claimed first, and find
            // and aggregate are checked before the empty-statement and catch-all branches.
            if (startsShellCommand(statement)) {
                sequenceNum++;
                // Acts as an out parameter: buildMultiLineCommand increments it once per joined
                // statement, so a fresh zeroed array is needed for each command.
                final int[] offset = new int[1];
                final ShellCommand command = buildMultiLineCommand(statement, i, statements, offset, executeCommand, sequenceNum);
                commands.add(command);
                // Joined statements are skipped by the loop and do not count as commands of their
                // own.
                commandsTotal -= offset[0];
                i += offset[0];
            }
            else if (isFindCall(stmt)) {
                sequenceNum++;
                final FindCommand command = buildFindCommand(stmt, executeCommand, sequenceNum, resolveJsObjects);
                commands.add(command);
            }
            else if (isAggregateCall(stmt)) {
                sequenceNum++;
                final IntelliShellAggregateCommand command = buildAggregateCommand(stmt, executeCommand, sequenceNum, resolveJsObjects);
                commands.add(command);
            }
            else if (isShellExpression(stmt)) {
                commandsTotal--;
            }
            else {
                sequenceNum++;
                final ShellCommand command = buildSimpleCommand(statement, executeCommand, sequenceNum);
                commands.add(command);
            }
        }
        // The total can only be set once every statement has been seen; ShellCommand.isLastCommand
        // compares against it.
        for (final Object obj : commands) {
            ((ShellCommand) obj).setTotalCommands(commandsTotal);
        }
        return commands;
    }

    // Walks the call chain from the outermost call inwards. The statement must be one expression
    // statement holding exactly one expression, and that expression must be a call. Each call in
    // the chain must be either an allowed option method or methodName itself on a db collection.
    // For db.users.find({a:1}).limit(5), limit is an option whose receiver is a call, then find
    // has the receiver db.users, whose base is the identifier db, so the result is true.
    public static boolean isMatchingCall(final String methodName, final Set optionMethodNames, final SourceElementContext statement) {
        final StatementContext expressionSequence = statement.getStatement();
        if (expressionSequence == null) {
            return false;
        }

        final ExpressionStatementContext order = expressionSequence.getExpressionStatement();
        if (order == null) {
            return false;
        }

        final ExprListContext args = order.getExpressionSequence();
        if (args == null) {
            return false;
        }

        final List operands = args.getOperands();
        if (operands.size() != 1) {
            return false;
        }

        // A plain member access or a bare identifier is not a call and is rejected here.
        if (!(operands.get(0) instanceof ArgumentsExpressionContext)) {
            return false;
        }

        ArgumentsExpressionContext aec = (ArgumentsExpressionContext) operands.get(0);
        // A callee that is not a member access, such as a plain find(), ends the loop and gives
        // false.
        while (aec.getOperand() instanceof MemberDotExpressionContext) {
            Logger.debug("aec: " + aec.getText());
            final MemberDotExpressionContext mde = (MemberDotExpressionContext) aec.getOperand();
            Logger.debug("mde: " + mde.getText());
            final ParseTree typeRule = mde.getIdentifierName();
            if (typeRule == null) {
                return false;
            }

            // descend through single-child nodes down to the terminal
            ParseTree terminalCandidate = typeRule;
            while (terminalCandidate.getChildCount() > 0) {
                // A name node with more than one child, such as one split over several tokens,
                // cannot be reduced to one token and is rejected.
                if (terminalCandidate.getChildCount() != 1) {
                    return false;
                }
                terminalCandidate = terminalCandidate.getChild(0);
            }

            if (!(terminalCandidate instanceof TerminalNodeImpl)) {
                return false;
            }

            final TerminalNodeImpl node = (TerminalNodeImpl) terminalCandidate;
            final String call = node.getText();

            if (methodName.equals(call)) {
                // Three receiver shapes are accepted: db.users, db['users'] and
                // db.getCollection(...); in each one getCollection ends up holding the expression
                // before the collection access.
                ExprContext getCollection = null;
                final ExprContext child = mde.getOperand();
                if (child instanceof MemberDotExpressionContext) {
                    final MemberDotExpressionContext typedChild = (MemberDotExpressionContext) child;
                    getCollection = typedChild.getOperand();

                }
                else if (child instanceof MemberIndexExpressionContext) {
                    final MemberIndexExpressionContext collectionByName = (MemberIndexExpressionContext) child;
                    getCollection = collectionByName.getOperand();
                }
                else if (child instanceof ArgumentsExpressionContext) {
                    final ArgumentsExpressionContext collectionByNameCast = (ArgumentsExpressionContext) child;
                    if (collectionByNameCast.getOperand() instanceof MemberDotExpressionContext) {
                        final MemberDotExpressionContext mde1 = (MemberDotExpressionContext) collectionByNameCast.getOperand();
                        if (mde1.getText().endsWith(".getCollection")) {
                            getCollection = mde1.getOperand();
                        }
                    }

                }
                if (getCollection == null) {
                    return false;
                }

                // Strips any number of nested getSiblingDB/getSisterDB calls, e.g.
                // db.getSiblingDB('x') becomes db; a call to any other method rejects the
                // statement.
                ExprContext containerName = getCollection;
                while (containerName instanceof ArgumentsExpressionContext) {
                    final ArgumentsExpressionContext callContext4 = (ArgumentsExpressionContext) containerName;
                    if (callContext4.getOperand() instanceof MemberDotExpressionContext) {
                        final MemberDotExpressionContext typedExprContext = (MemberDotExpressionContext) callContext4.getOperand();
                        final String typedExprText = typedExprContext.getText();
                        if (typedExprText.endsWith(".getSiblingDB") || typedExprText.endsWith(".getSisterDB")) {
                            containerName = typedExprContext.getOperand();
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }

                // The chain must bottom out at the identifier db, so foo.users.find() is rejected.
                if (!(containerName instanceof IdentifierExpressionContext)) {
                    return false;
                }
                final IdentifierExpressionContext nameContext = (IdentifierExpressionContext) containerName;
                final TerminalNode nativeType = nameContext.getNameToken();
                return nativeType != null && "db".equals(nativeType.getText());
            }
            else {
                // Not the target method, so it must be an allowed option, and the expression it is
                // called on must itself be a call, which the next iteration examines.
                if (!optionMethodNames.contains(call)) {
                    return false;
                }
                final Object next = mde.getOperand();
                if (!(next instanceof ArgumentsExpressionContext)) {
                    return false;
                }
                aec = (ArgumentsExpressionContext) next;
            }
        }
        return false;
    }

    // Returns a deferred factory; no arguments are evaluated and no query is built until it is
    // invoked. It assumes the tree shape that isMatchingCall accepted and casts without checking.
    // A shape it does not expect throws a RuntimeException or a ClassCastException when the
    // factory is invoked.
    public CommandFactory buildQueryRunner(final String methodName, final SourceElementContext statement, final String unprocessedText, final boolean resolveJsObjects) {
        return () -> {
            String dbName = null;
            String collectionName = null;
            final MethodChain chain = new MethodChain();
            // Same starting point as isMatchingCall: the single call expression of the single
            // expression statement.
            ArgumentsExpressionContext aec = (ArgumentsExpressionContext) statement.getStatement().getExpressionStatement().getExpressionSequence().getOperand(0);
            while (aec.getOperand() instanceof MemberDotExpressionContext) {
                final MemberDotExpressionContext mde = (MemberDotExpressionContext) aec.getOperand();
                final String child = mde.getIdentifierName().getText();
                final ArgumentsContext arguments = aec.getArguments();
                // Calls whose argument list is null are neither added to the chain nor compared
                // with methodName.
                if (arguments != null) {

                    final List<String> argTexts = new ArrayList<>();
                    // Each argument is cut from the source text by its token offsets, so its
                    // spacing and comments are kept as written.
                    argTexts.addAll(arguments.getChildNodes().stream()
                            .map(childNode -> textSpan(childNode.start, childNode.stop, unprocessedText))
                            .collect(Collectors.toList()));
                    Logger.debug("'" + child + "' method argument texts: '" + argTexts + "'");

                    // With resolveJsObjects the arguments go through the shell evaluator and an
                    // evaluation error throws; otherwise each one is parsed as JSON, and text that
                    // fails to parse becomes null.
                    final Object[] params = resolveJsObjects
                            ? parseArguments(argTexts)
                            : ((List) argTexts.stream().map(this::parseJsonValue).collect(Collectors.toList())).toArray();
                    Logger.debug("'" + child + "' method argument values: '" + Arrays.toString(params) + "'");

                    // calls are walked from the outermost inwards, so each one goes to the front
                    chain.insert(0, new MethodCall(child, params));

                    // Reaching the target method ends the walk; its receiver is then taken apart
                    // for the collection and database names.
                    if (methodName.equals(child)) {

                        ExprContext operand = null;
                        final ExprContext mdeChild = mde.getOperand();
                        // Dotted form such as db.users: the name token is the collection name, and
                        // the part before it is left for the database check.
                        if (mdeChild instanceof MemberDotExpressionContext) {
                            final MemberDotExpressionContext getCollectionCall = (MemberDotExpressionContext) mde.getOperand();
                            final IdentifierNameContext getCollection = getCollectionCall.getIdentifierName();
                            if (getCollection != null && getCollection.getNameToken() != null) {
                                collectionName = getCollection.getNameToken().getText();
                            }
                            operand = getCollectionCall.getOperand();

                        }
                        else if (mde.getOperand() instanceof MemberIndexExpressionContext) {

                            // Index form such as db['users']: a string literal is unquoted and
                            // unescaped; any other expression is evaluated or parsed and turned
                            // into a string.
                            final MemberIndexExpressionContext collectionByName = (MemberIndexExpressionContext) mde.getOperand();
                            final ExprListContext namePart = collectionByName.getExpressionSequence();
                            if (namePart != null && !namePart.isEmpty()) {
                                final ExprContext firstChild = namePart.getOperand(0);
                                String argText = firstChild.getText();
                                Logger.debug("index argument text: '" + argText + "', class: " + firstChild.getClass());
                                if (firstChild instanceof LiteralExpressionContext) {

                                    collectionName = ScriptUtils.unescape(TextUtils.unquote(argText));
                                    Logger.debug("Literal expression, collection name: '" + collectionName + "'.");
                                }
                                else {
                                    boolean suppressParsing = false;
                                    if (firstChild instanceof SumExprContext && ((SumExprContext) firstChild).getOperands().stream().anyMatch(ch -> ch instanceof LiteralExpressionContext)) {
                                        // A sum that contains a literal is turned into one quoted
                                        // string of its own source text, e.g. 'a' + b becomes
                                        // '\'a\' + b'. suppressParsing then keeps the evaluator's
                                        // printed text as it is.
                                        argText = "'" + argText.replace("'", "\\'") + "'";
                                        suppressParsing = true;
                                        Logger.debug("Additive expression containing literal expression, argument text now: '" + argText + "'.");
                                    }
                                    final Object result = resolveJsObjects
                                            ? evaluateSingleArgument(argText, suppressParsing)
                                            : parseJsonValue(argText);
                                    Logger.debug("Collection name: " + result);
                                    collectionName = TextUtils.toStringOrNull(result);
                                }
                            }
                            operand = collectionByName.getOperand();
                        }
                        else if (mde.getOperand() instanceof ArgumentsExpressionContext) {

                            // Call form db.getCollection(...): the callee must end in
                            // .getCollection, and only the first argument is read as the name.
                            final ArgumentsExpressionContext collectionByNameCast = (ArgumentsExpressionContext) mde.getOperand();
                            if (!(collectionByNameCast.getOperand() instanceof MemberDotExpressionContext) || !collectionByNameCast.getOperand().getText().endsWith(".getCollection")) {
                                throw new RuntimeException("expected a call to getCollection");
                            }

                            final ArgumentsContext namePart = collectionByNameCast.getArguments();
                            if (namePart != null) {
                                final ExprContext firstChild = namePart.getChildNode(0);
                                String argText = firstChild.getText();
                                Logger.debug("getCollection argument text: '" + argText + "', class: " + firstChild.getClass());
                                if (firstChild instanceof LiteralExpressionContext) {

                                    collectionName = ScriptUtils.unescape(TextUtils.unquote(argText));
                                    Logger.debug("Literal expression, collection name: '" + collectionName + "'.");
                                }
                                else {
                                    boolean suppressParsing = false;
                                    if (firstChild instanceof SumExprContext && ((SumExprContext) firstChild).getOperands().stream().anyMatch(ch -> ch instanceof LiteralExpressionContext)) {
                                        argText = "'" + argText.replace("'", "\\'") + "'";
                                        suppressParsing = true;
                                        Logger.debug("Additive expression containing literal expression, argument text now: '" + argText + "'.");
                                    }
                                    final Object result = resolveJsObjects
                                            ? evaluateSingleArgument(argText, suppressParsing)
                                            : parseJsonValue(argText);
                                    Logger.debug("Collection name: " + result);
                                    collectionName = TextUtils.toStringOrNull(result);
                                }
                            }
                            // Strips the .getCollection member access, so the operand becomes db
                            // or a getSiblingDB call.
                            operand = collectionByNameCast.getOperand();
                            if (operand instanceof MemberDotExpressionContext) {
                                operand = ((MemberDotExpressionContext) operand).getOperand();
                            }
                        }

                        // Only the getSiblingDB/getSisterDB call directly under the collection
                        // access is read; with a plain db the database name stays null.
                        if (operand instanceof ArgumentsExpressionContext) {
                            final ArgumentsExpressionContext getDBCall = (ArgumentsExpressionContext) operand;
                            if (getDBCall.getOperand() instanceof MemberDotExpressionContext) {
                                final String tecText = ((MemberDotExpressionContext) getDBCall.getOperand()).getText();
                                if (tecText.endsWith(".getSiblingDB") || tecText.endsWith(".getSisterDB")) {
                                    final ArgumentsContext namePart = getDBCall.getArguments();
                                    if (namePart != null) {
                                        final ExprContext firstChild = namePart.getChildNode(0);
                                        String argText = firstChild.getText();
                                        Logger.debug("getSiblingDB argument text: '" + argText + "', class: " + firstChild.getClass());
                                        if (firstChild instanceof LiteralExpressionContext) {
                                            dbName = ScriptUtils.unescape(TextUtils.unquote(argText));
                                            Logger.debug("Literal expression, database name: '" + dbName + "'.");
                                            // A literal name settles the database, so the walk
                                            // ends here.
                                            break;
                                        }

                                        boolean suppressParsing = false;
                                        if (firstChild instanceof SumExprContext && ((SumExprContext) firstChild).getOperands().stream().anyMatch(ch -> ch instanceof LiteralExpressionContext)) {
                                            argText = "'" + argText.replace("'", "\\'") + "'";
                                            suppressParsing = true;
                                            Logger.debug("Additive expression containing literal expression, argument text now: '" + argText + "'.");
                                        }
                                        final Object result = resolveJsObjects
                                                ? evaluateSingleArgument(argText, suppressParsing)
                                                : parseJsonValue(argText);
                                        Logger.debug("index value: " + result);
                                        dbName = TextUtils.toStringOrNull(result);
                                    }
                                    break;
                                }
                                // The operand is a call to some other method, which the factory
                                // cannot map to a database.
                                throw new RuntimeException("expected a call to getSiblingDB/getSisterDB");
                            }

                        }
                        // Ends the walk once the target method's receiver has been handled,
                        // whatever form it had.
                        break;
                    }
                }
                // Moves one call inwards; the chain's remaining calls are inserted in front of
                // those already recorded.
                aec = (ArgumentsExpressionContext) mde.getOperand();
            }
            // Only these two method names have a builder; the chain is passed on in source order,
            // e.g. [find({a:1}), limit(5)].
            if ("find".equals(methodName)) {
                return FindQuery.forCollectionWith(dbName, collectionName, chain);
            }
            else if ("aggregate".equals(methodName)) {
                return AggregateOperation.forCollectionWith(dbName, collectionName, chain);
            }
            throw new RuntimeException("expected a call to find() or aggregate()");
        };
    }

    // Parses a single value by embedding it as a document field, so "5" is parsed as {result:5}
    // and yields the field's value. Text that does not parse is logged and gives null, so null is
    // also what a literal null returns.
    public Object parseJsonValue(final String valueText) {
        final String objectText = "{result:" + valueText + "}";
        try {
            return documentParser.parse(objectText).get("result");
        }
        catch (final JsonParseException e) {
            Logger.debug(e, "Unable to parse '" + valueText + "'.");
            return null;
        }
    }

    // Compares the whole statement text, so only a statement that is exactly help, show or use
    // matches.
    public static boolean startsShellCommand(final ParsedStatement statement) {
        final String text = statement.getStatement().getText();
        return shellCommandNames.contains(text);
    }

    // Joins the statements that follow on the same line, as countContinuedLines does, and adds one
    // to idelta[0] for each joined statement. If any joined statement contains a call that the
    // checker flags, the whole command is marked as possibly invalidating the connection. The
    // strict flag comes from the first statement.
    public ShellCommand buildMultiLineCommand(final ParsedStatement statement, final int offset,
                                              final List statements, final int[] idelta, final ExecuteCommand executeCommand, final int sequenceNum) {
        ParsedStatement child;
        ParsedStatement curr = statement;

        boolean connectionMayBeInvalid = invalidatingCallChecker.containsInvalidatingCall((ParseTree) statement.getStatement());

        for (int j = offset + 1; j < statements.size(); j++) {
            child = (ParsedStatement) statements.get(j);
            final SourceElementContext stmt = curr.getStatement();
            final SourceElementContext cstmt = child.getStatement();
            if (textBetween(stmt.stop, cstmt.start, executeCommand.getRawCommandsText()).contains("\n")) {
                break;
            }
            idelta[0]++;
            curr = child;

            if (!connectionMayBeInvalid && invalidatingCallChecker.containsInvalidatingCall((ParseTree) cstmt)) {
                connectionMayBeInvalid = true;
            }
        }
        // The text runs from the first statement's first token to the last joined statement's last
        // token, including everything between them in the raw text.
        final String commandText = textSpan(statement.getStatement().start, curr.getStatement().stop, executeCommand.getRawCommandsText());
        final boolean strict = statement.isStrict();
        final ShellCommand command = new ShellCommand(commandText, strict, executeCommand, sequenceNum, connectionMayBeInvalid);
        return command;
    }

    public static boolean isFindCall(final SourceElementContext statement) {
        return isMatchingCall("find", findOptionNames, statement);
    }

    // The command text is cut from the raw script by token offsets; the query itself is built only
    // when the factory is called.
    public FindCommand buildFindCommand(final SourceElementContext statement, final ExecuteCommand executeCommand, final int sequenceNum, final boolean resolveJsObjects) {
        final CommandFactory queryRunner = buildQueryRunner("find", statement, executeCommand.getRawCommandsText(), resolveJsObjects);
        final String commandText = textSpan(statement.start, statement.stop, executeCommand.getRawCommandsText());
        return new FindCommand(queryRunner, commandText, executeCommand, sequenceNum);
    }

    public static boolean isAggregateCall(final SourceElementContext statement) {
        return isMatchingCall("aggregate", aggregateOptionNames, statement);
    }

    public IntelliShellAggregateCommand buildAggregateCommand(final SourceElementContext statement, final ExecuteCommand executeCommand, final int sequenceNum, final boolean resolveJsObjects) {
        final CommandFactory queryRunner = buildQueryRunner("aggregate", statement, executeCommand.getRawCommandsText(), resolveJsObjects);
        final String commandText = textSpan(statement.start, statement.stop, executeCommand.getRawCommandsText());
        return new IntelliShellAggregateCommand(queryRunner, commandText, executeCommand, sequenceNum);
    }

    // True only for an empty statement, e.g. a lone ';'; parseCommands drops these and
    // splitIntoGroups attaches them to the preceding group.
    public static boolean isShellExpression(final SourceElementContext statement) {
        return statement.getStatement() != null && statement.getStatement().getEmptyStatement() != null;
    }

    public ShellCommand buildSimpleCommand(final ParsedStatement statement, final ExecuteCommand executeCommand, final int sequenceNum) {

        final SourceElementContext stmt = statement.getStatement();
        final String commandText = textSpan(stmt.start, stmt.stop, executeCommand.getRawCommandsText());
        final boolean strict = statement.isStrict();

        final boolean connectionMayBeInvalid = invalidatingCallChecker.containsInvalidatingCall((ParseTree) stmt);

        final ShellCommand command = new ShellCommand(commandText, strict, executeCommand, sequenceNum, connectionMayBeInvalid);
        return command;
    }

    // Token stop indexes are inclusive, hence the +1: tokens at 4..7 give substring(4, 8). The
    // offsets only line up when this text is exactly the string that was parsed.
    public static String textSpan(final Token start, final Token stop, final String unprocessedText) {
        return unprocessedText.substring(start.getStartIndex(), stop.getStopIndex() + 1);
    }

    // Returns the text strictly between two tokens: if the first ends at 7 and the next starts at
    // 9, this is substring(8, 9), one character.
    public static String textBetween(final Token stop, final Token start, final String unprocessedText) {
        return unprocessedText.substring(stop.getStopIndex() + 1, start.getStartIndex());
    }

    // Returns the first evaluated value, or null when none came back.
    public Object evaluateSingleArgument(final String argText, final boolean suppressParsing) {

        final Object[] params = evaluateArguments(Lists.newArrayList(argText), suppressParsing);
        return params != null && params.length != 0
                ? params[0]
                : null;
    }

    public Object[] parseArguments(final List argTexts) {
        return evaluateArguments(argTexts, false);
    }

    // Sends each argument to the shell evaluator one at a time and sorts its printed output into
    // one of these outcomes: a shell error, raw text kept as is, a blank result, or a parsed
    // value. Output that does not parse as JSON is kept as text. Errors are gathered over all
    // arguments and then thrown together, so one call reports every bad argument. The params slots
    // are indexed like argTexts.
    @SuppressWarnings("checkstyle:innerassignment")
    public Object[] evaluateArguments(final List argTexts, final boolean suppressParsing) {

        final Object[] params = new Object[argTexts.size()];
        final String[] errors = new String[argTexts.size()];
        final boolean[] evalErrors = {false};

        final CountDownLatch parsersStartedLatch = new CountDownLatch(argTexts.size());
        for (int j = 0; j < params.length; j++) {

            final int k = j;
            // Each argument text is converted before evaluation, and the evaluator runs it as a
            // separate command.
            String literalArgText = ScriptUtils.toEvalLiteral((String) argTexts.get(j));
            Logger.debug("arg text " + j + ": " + literalArgText);

            final String result = expressionEvaluator.executeCommand(literalArgText, false).getText();

            final Optional shellError;
            if ((shellError = findShellError(result)).isPresent()) {
                evalErrors[0] = true;
                errors[k] = (String) shellError.get();
            } // Case 0. Parsing will never happen.
            else if (suppressParsing) {

                // With suppressParsing the printed text is the value, after newline normalisation
                // and with the trailing newline removed.
                params[k] = TextUtils.removeTrailingNewline(TextUtils.normalizeNewlines(result));
                Logger.debug("Return text selected, arg value: " + params[k]);
            } // Case 1. Trying to parse invalid expression.
            else if (Strings.nullToEmpty(result).trim().isEmpty()) {
                evalErrors[0] = true;
                errors[k] = "Invalid argument '" + argTexts.get(k) + "'.";
            } // Case 2. Parse object.
            else {
                final String objectText = "{result:" + result + "}";
                try {
                    Logger.debug("Arg doc text: " + objectText);

                    // The class check is exact, so only plain BasicBSONObject values are
                    // converted; subclasses and other types pass through unchanged.
                    Object param = documentParser.parse(objectText).get("result");
                    // wrap plain BSON objects as DB objects
                    if (param != null && BasicBSONObject.class.equals(param.getClass())) {
                        param = new BasicDBObject((BasicBSONObject) param);
                    }
                    params[k] = param;
                    Logger.debug("Arg value: " + params[k] + (param != null ? " " + param.getClass() : ""));
                }
                catch (final JsonParseException ex) {
                    // Case 3. Unable to parse text. Return entire text.
                    String finalText = TextUtils.removeTrailingNewline(TextUtils.normalizeNewlines(result));
                    params[k] = finalText;
                    Logger.debug(ex, "Unable to parse arg {0} |{1}|.\nReturning as text, arg value: {2}", k, result, params[k]);
                }
            }
        }
        // Any single failure throws, even when other arguments evaluated fine; the count only
        // chooses between the singular and plural form of the message.
        if (evalErrors[0]) {
            int count = 0;
            final StringBuilder sb = new StringBuilder();
            for (final String error : errors) {
                if (error != null) {
                    count++;
                    sb.append(error).append('\n');
                }
            }
            throw new RuntimeException("The following " + TextUtils.pluralize("error", count) + " occurred while evaluating arguments:\n\n" + sb.toString().trim());
        }

        return params;
    }

    // Output counts as a shell error only when "E QUERY" comes first, "error" (in any case) comes
    // after it, and "@(shell)" comes after that. For example "E QUERY [js] ReferenceError: x is
    // not defined @(shell):1:1" matches. Only the first occurrence of each marker is compared.
    private Optional findShellError(final String result) {
        if (result != null) {
            final int Eq = result.indexOf("E QUERY");
            if (Eq >= 0) {
                final int Lo = result.toLowerCase().indexOf("error");
                if (Lo >= 0) {
                    final int As = result.indexOf("@(shell)");
                    if (As >= 0 && Lo > Eq && As > Lo) {
                        return Optional.of(result);
                    }
                }
            }
        }

        return Optional.empty();
    }
}

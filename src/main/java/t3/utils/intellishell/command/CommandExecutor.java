package t3.utils.intellishell.command;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bson.BasicBSONObject;
import org.pmw.tinylog.Logger;

import app.utils.MongoHelper;
import app.utils.connman.MongoConnection;
import app.utils.connman.TaskLogger;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.MethodCall;
import t3.utils.r.DocumentConverter;
import t3.utils.parser.ParseResult;
import t3.utils.parser.ParserFacade;
import t3.utils.shell.status.MongoShell;
import t3.utils.intellishell.session.ConnectionInfoSupplier;
import t3.utils.shell.status.ShellResult;
import t3.utils.shell.session.ShellSession;

/**
 * Wrapper around MongoShell which executes a list of commands.
 */
public class CommandExecutor {

    private final MongoConnection connectionManager;
    private final ShellSession session;
    private final InvalidatingCallChecker invalidatingCallChecker = new InvalidatingCallChecker();
    private final CommandParser commandSplitter;
    /**
     * Once set this flag stays true, and all later subcommands run through the shell.
     */
    private boolean invalidating;
    /**
     * This starts as the constructor's database until setDatabase is called.
     */
    private String database;

    public CommandExecutor(MongoConnection connectionManager, String database, Runnable onTerminated, String databaseHint, ConnectionInfoSupplier connectionSource) {
        this.connectionManager = connectionManager;
        session = new ShellSession(connectionManager, database, onTerminated, databaseHint, connectionSource);
        commandSplitter = new CommandParser(session, invalidatingCallChecker);
        this.database = database;
    }

    /**
     * Set default database.
     * @param database target database for the database or collection %-command
     */
    public void setDatabase(String database) {
        this.database = database;
    }

    /**
     * Connect to the active MongoDB instance.
     * @param progress receives the progress messages
     * @return shell version information
     * @throws Exception if the shell cannot be opened
     */
    public ShellResult open(TaskLogger progress) throws Exception {
        return session.open(progress);
    }

    /**
     * Method for parsing a command object, splitting it up into subcommands if necessary and requests data from MongoDB.
     * @param command the command to execute
     */
    public List<ExecutionResult> execute(ExecuteCommand command) {
        List<ExecutionResult> out = new ArrayList<>();
        // Empty text produces an empty list and nothing is executed.
        if (command.getRawCommandsText().isEmpty()) return out;

        if (command.isPassDirectlyToShell()) {
            out.add(executeSimple(command));
            checkInvalidating(command);
        }
        else {
            List<ShellCommand> subcommands = commandSplitter.parseExecuteCommands(command);
            // If nothing can be split out, a single error result is returned without running
            // anything.
            if (subcommands.isEmpty()) {
                out.add(errorResult(command));
                return out;
            }
            for (ShellCommand subcommand : subcommands) {
                if (invalidating) {
                    // Once invalidated, every subcommand goes through the shell.
                    out.addAll(executeSplit(subcommand));
                }
                else {
                    // Queries and aggregations are handled directly.
                    if (subcommand instanceof FindCommand)
                        out.add(executeQuery((FindCommand)subcommand));
                    else if (subcommand instanceof IntelliShellAggregateCommand)
                        out.add(executeAggregate((IntelliShellAggregateCommand)subcommand));
                    else
                        out.addAll(executeSplit(subcommand));
                }
                // This runs after executing, so a subcommand's own invalidation only affects the
                // ones that follow it.
                markInvalidating(subcommand);
            }
        }
        return out;
    }

    private void markInvalidating(ShellCommand subcommand) {
        if (!invalidating && subcommand.isConnectionMayBeInvalid()) {
            invalidating = true;
        }
    }

    /**
     * Simple commands are parsed again only to check them for invalidating calls.
     */
    private void checkInvalidating(ExecuteCommand command) {
        // Initialize invalidating if the command is detected as invalidating.
        ParserFacade parser = new ParserFacade(command.getRawCommandsText());
        ParseResult result = parser.getParser();
        if (invalidatingCallChecker.containsInvalidatingCall(result.program())) {
            invalidating = true;
        }
    }

    private ExecutionResult executeQuery(FindCommand cmd) {
        return new DocumentsResult(cmd);
    }

    private ExecutionResult executeAggregate(IntelliShellAggregateCommand command) {
        if (command == null)
            throw new IllegalArgumentException("Aggregate command cannot be null.");
        AggregateOperation cmd = (AggregateOperation)command.getQuery();
        MongoClient mongoClient = (MongoClient)connectionManager.getMongoClient();
        // The default database must be set before getDatabaseName resolves.
        cmd.setDefaultDatabase(database);
        cmd.setConnection(connectionManager);
        DB db= mongoClient.getDB(cmd.getDatabaseName());
        DBCollection coll= db.getCollection(cmd.getCollectionName());
        Logger.debug("Aggregation pull out db.coll: '" + db.getName() + '.' + coll.getName() + '\'');
        var pipeline = new ArrayList<DBObject>();

        boolean isExplain = false;
        MethodCall theCall = cmd.getMethodCall();
        // The first argument is either a list of stages or a single stage object. With a list, the
        // second argument holds the options. With a single stage, the remaining arguments are more
        // stages.
        if (theCall.getArgumentCount() > 0) {
            List list= theCall.getArgumentAs(0, List.class);
            DBObject single = null;
            if (list == null)
                single = theCall.getArgumentAs(0, DBObject.class);
            if (list != null) {
                for (Object argument : list) {
                    if (argument instanceof BasicBSONObject) {
                        pipeline.add(new BasicDBObject((BasicBSONObject)argument));
                    } else throw new IllegalArgumentException("Unsupported pipeline type '" + argument.getClass() + "', should be document.");
                }
            } else if (single != null) {
                pipeline.add(single);
            } else throw new IllegalArgumentException("Unsupported type of aggregate pipeline parameter.");

            if (theCall.getArgumentCount() > 1) {
                if (list != null) {
                    Object generalOptions = theCall.getArgument(1);
                    if (generalOptions instanceof BasicDBObject) {
                        BasicDBObject options = (BasicDBObject)generalOptions;
                        isExplain = isExplain(options);
                        cmd.setOptions(MongoHelper.parseAggregationOptions(options));
                    } else throw new IllegalArgumentException("Unsupported options argument '" + generalOptions + "', should be an object.");
                } else if (single != null) {
                    for (int i = 1; i < theCall.getArgumentCount(); ++i) {
                        BasicBSONObject argument = theCall.getArgumentAs(i, BasicBSONObject.class);
                        if (argument != null)
                            pipeline.add(new BasicDBObject(argument));
                        else throw new IllegalArgumentException("Illegal stage '" + theCall.getArgument(i) + "'.");
                    }
                }
            }
        }
        // Only pretty() is accepted as a chained cursor method.
        cmd.getCursorMethods().forEach(method -> {
            if (!"pretty".equals(method.getName())) {
                throw new IllegalArgumentException("Invalid cursor method '" + method.getName() + "'.");
            }
        });
        // The options must contain explain set to Boolean true. Other values are ignored.
        if (isExplain) {
            Instant loadStartTime = Instant.now();
            CommandResult explainDocument = coll.explainAggregate(pipeline, cmd.getOptions());
            Instant loadEndTime = Instant.now();
            // Transform so nested objects serialize properly:
            var docs = (List)((List)Lists.newArrayList(explainDocument)).stream().map((doc) -> {
                return DocumentConverter.toDocument((DBObject)doc, "");
            }).collect(Collectors.toList());
            DocumentListResult explainView = new DocumentListResult(docs, "Aggregate", command, null);
            explainView.setDuration(Duration.between(loadStartTime, loadEndTime));
            return explainView;
        }
        else {
            // The supplier is kept so the result view can rerun the query. An empty pipeline falls
            // back to find().
            Supplier querySupplier = () -> {
                return pipeline != null && !pipeline.isEmpty() ? coll.aggregate(pipeline, cmd.getOptions()) : coll.find();
            };
            Instant loadStartTime;
            loadStartTime = Instant.now();
            Cursor cursor = (Cursor)querySupplier.get();
            Instant loadEndTime= Instant.now();
            LiveDocumentsResult cursorView = new LiveDocumentsResult(cursor, querySupplier, "Aggregate", command, null);
            cursorView.setDuration(Duration.between(loadStartTime, loadEndTime));
            return cursorView;
        }
    }

    private boolean isExplain(DBObject checkExplain) {
        boolean isExplain = false;
        Object explain = checkExplain.get("explain");
        if (explain instanceof Boolean) isExplain = (Boolean)explain;
        return isExplain;
    }

    /**
     * Executes command in the shell and returns its results.
     * @param subcommand item to execute
     * @return list of results
     */
    public List<ExecutionResult> executeSplit(ShellCommand subcommand) {
        final ShellResult shellResult = session.runCommand(subcommand.getSafeSource());
        return processResult(shellResult, subcommand);
    }

    /**
     * Returns a result for a command which could not be split up, without executing anything.
     * @param command the command that could not be split
     * @return an error result with an empty shell result
     */
    public ExecutionResult errorResult(ExecuteCommand command) {
        ShellCommand query = new ShellCommand(command.getRawCommandsText(), command.isUseStrict(), command, 1, invalidating);
        // An empty shell result with 0 marks that nothing ran.
        return new TextResult("", "Error", query, new ShellResult("", 0));
    }

    /**
     * Transform a ShellResult into more legible ComparisonViews or documents.
     * @param result the output of the shell helper
     * @return the post-processed result
     */
    public List<ExecutionResult> processResult(ShellResult result, ShellCommand cmd) {
        return ResultParser.parse(result, cmd);
    }

    /**
     * Execute a query expecting an object as result to show.
     * @param command the query string to execute
     */
    public ExecutionResult executeSimple(ExecuteCommand command) {
        final ShellResult shellResult = session.runCommand(command.getSafeCommandsText());
        return formatSingleResult(shellResult, command);
    }

    /**
     * Formats a single-object result.
     * @param result output from the shell
     * @param command the executed command
     * @return post-processed result
     */
    public ExecutionResult formatSingleResult(ShellResult result, ExecuteCommand command) {
        // Carries the current invalidating flag at the time of formatting.
        ShellCommand query = new ShellCommand(command.getRawCommandsText(), false, command, 1, invalidating);
        query.setTotalCommands(1);
        return new RawTextResult(result, query);
    }

    /**
     * Shut down the shell session.
     */
    public void destroy() {
        session.destroy();
    }

    public MongoShell getSession() {
        return session;
    }

    /**
     * Detect whether executed queries (without interruption) might have become invalid.
     * @return true if so
     */
    public boolean isInvalidating() {
        return invalidating;
    }

    public boolean isOpen() {
        return session.isOpen();
    }

    public CommandParser getSplitter() {
        return commandSplitter;
    }
}

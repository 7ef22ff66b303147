/*
 * Stores, reads, lists, copies and removes JavaScript functions kept as documents in a database's
 * system.js collection, where _id is the function name and the value field holds the code. Each
 * asynchronous method wraps the caller's consumers in a task holder and starts a matching Job.
 * That Job calls back into getFunctionCollection and extractCode. StoreFunctionTask runs
 * storeFunction, the synchronous core, which parses the code before anything is written. An
 * overwrite supplier, when one is given, is asked only after an insert hits a name that already
 * exists.
 */
package t3.utils.ControlTextProvider;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.bson.types.Code;
import org.pmw.tinylog.Logger;

import t3.utils.async.PairTask;
import t3.utils.async.ResultTask;
import t3.utils.async.RunnableTask;
import t3.utils.async.Tasks;
import t3.utils.parser.ExprContext;
import t3.utils.parser.ParseResult;
import t3.utils.parser.ParserFacade;
import t3.utils.parser.FunctionExpressionContext;
import app.utils.connman.MongoConnection;

public class MongoFunctionStore implements StoredJsService {
	/**
	 * This field holds the function code in each document; the _id carries the name.
	 */
	protected static final String VALUE_FIELD = "value";
	/**
	 * Upper bound on the number of distinct error lines that validateFunction collects and
	 * reports.
	 */
	public static final int MAX_ERRORS = 3;

	/**
	 * Returns messages, where empty means valid. Unless the parse tree root is a
	 * FunctionExpressionContext, the text is rejected. A non-empty result always starts with
	 * "Invalid javascript code".
	 */
	protected List validateFunction(String text) {
		List out = new ArrayList();
		ParserFacade facade = new ParserFacade(text);
		ParseResult r = facade.getParser();
		ExprContext tr = r.getTree();
		// If the root does not parse as a function expression, for example a bare statement, only
		// the hint message is added and the tree is not walked.
		if (!(tr instanceof FunctionExpressionContext)) {
			out.add("Not a valid function expression. e.g. function (x, y) { return x+y; }");
		} else {
			Set<String> errors = new HashSet<>();
			ParseTreeWalker.DEFAULT.walk(new ErrorNodeCollector(this, errors), tr);
			if (!errors.isEmpty()) {
				int max = Math.min(MAX_ERRORS, errors.size());
				List<String> collected = new ArrayList<>(errors).subList(0, max);
				Collections.sort(collected);
				out.add("Errors detected at line(s): " + String.join(", ", collected) + ((collected.size() >= MAX_ERRORS) ? "..." : ""));
			}
		}
		// Syntax errors counted by the parser also mark the text invalid when no error node was
		// collected. In that case the list holds only this header.
		if (r.getNumberOfSyntaxErrors() > 0 || !out.isEmpty()) {
			out.add(0, "Invalid javascript code");
		}
		return out;
	}

	/**
	 * Each task calls this at the start of doWork. The connection's client must be a MongoClient,
	 * because the legacy getDB API is used.
	 */
	protected DBCollection getFunctionCollection(MongoConnection c, String database) {
		MongoClient m = (MongoClient) c.getClient();
		return m.getDB(database).getCollection(getCollectionName());
	}

	@Override
	public String getCollectionName() {
		// system.js is MongoDB's collection for server-side stored JavaScript.
		return "system.js";
	}

	@Override
	public void getFunction(MongoConnection c, String database, String functionName, Consumer values, Consumer errback) {
		// The ResultTask wraps both consumers and is handed to the job, which sets the function's
		// source on it.
		ResultTask resultTask = new ResultTask(values, errback);
		Tasks.startAsync(new GetFunctionTask(this, c, database, functionName, resultTask), null, resultTask);
	}

	@Override
	public void getFunctions(MongoConnection c, String database, List<String> keys, Consumer values, Consumer errback) {
		ResultTask resultTask = new ResultTask(values, errback);
		Tasks.startAsync(new GetFunctionsTask(this, c, database, keys, resultTask), null, resultTask);
	}

	final String extractCode(DBObject o) {
		Object value = o.get(VALUE_FIELD);
		// Values written by storeFunction are BSON Code and are unwrapped to their source; any
		// other type falls back to toString. If the field is missing, value is null and the
		// getClass call throws.
		Logger.debug("Object type is: {0}", value.getClass());
		if (value instanceof Code) {
			return ((Code) value).getCode();
		}
		return value.toString();
	}

	@Override
	public void removeFunctions(MongoConnection c, String database, List<String> functionNames, Runnable onComplete, Consumer errback) {
		RunnableTask runnableTask = new RunnableTask(onComplete, errback);
		Tasks.startAsync(new RemoveFunctionsTask(this, c, database, functionNames, runnableTask), null, runnableTask);
	}

	@Override
	public void listFunctions(MongoConnection c, String database, BiConsumer onComplete, Consumer errback) {
		PairTask resultTask = new PairTask(onComplete, errback);
		Tasks.startAsync(new ListFunctionsTask(this, c, database, resultTask), null, resultTask);
	}

	@Override
	public void hasFunction(MongoConnection c, String database, String functionName, Consumer onComplete, Consumer errback) {
		ResultTask resultTask = new ResultTask(onComplete, errback);
		Tasks.startAsync(new HasFunctionTask(this, c, database, functionName, resultTask), null, resultTask);
	}

	@Override
	public void storeFunctionAsync(MongoConnection c, String database, String functionName, String functionBody, Supplier overwrite, Consumer onComplete, Consumer errback) {
		ResultTask resultTask = new ResultTask(onComplete, errback);
		Tasks.startAsync(new StoreFunctionTask(this, c, database, functionName, functionBody, overwrite, resultTask), null, resultTask);
	}

	@Override
	public boolean storeFunction(MongoConnection c, String database, String functionName, String functionCode, Supplier overwrite) {
		if (functionName == null) {
			throw new IllegalArgumentException("Function name cannot be null");
		}
		// Wrapping the text in Code stores it with the JavaScript BSON type rather than as a plain
		// string.
		Code code = new Code(functionCode);
		List errors = validateFunction(functionCode);
		// All messages are joined with blank lines into one exception, and nothing is written.
		if (!errors.isEmpty()) {
			throw new IllegalArgumentException(String.join("\n\n", errors));
		}
		DBCollection collection = getFunctionCollection(c, database);
		// With no supplier, an upsert replaces or creates the whole document, so an existing
		// function is always overwritten and the result is true.
		if (overwrite == null) {
			collection.update(new BasicDBObject("_id", functionName), new BasicDBObject("_id", functionName).append(VALUE_FIELD, code), true, false);
			return true;
		} else {
			// With a supplier, an insert is tried first, so the supplier is asked only when the
			// name is already taken.
			try {
				collection.insert(new BasicDBObject("_id", functionName).append(VALUE_FIELD, code));
				return true;
			} catch (DuplicateKeyException dke) {
				// True from the supplier updates only the value field. False leaves the stored
				// function untouched and returns false.
				if ((boolean) overwrite.get()) {
					collection.update(new BasicDBObject("_id", functionName), new BasicDBObject("$set", new BasicDBObject(VALUE_FIELD, code)), true, false);
					return true;
				} else {
					return false;
				}
			}
		}

	}

	@Override
	public void copyFunction(MongoConnection c, String database, String sourceFunctionName, String newFunctionName, Supplier overwrite, Consumer onComplete, Consumer errback) {
		ResultTask resultTask = new ResultTask(onComplete, errback);
		Tasks.startAsync(new CopyFunctionTask(this, c, database, sourceFunctionName, newFunctionName, overwrite, resultTask), null, resultTask);
	}

}

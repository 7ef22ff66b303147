/*
 * Declares the callback-based operations on the stored JavaScript functions of a database. Its
 * defaults narrow the general forms to two common cases: storing without an overwrite choice and
 * removing a single name.
 */
package t3.utils.ControlTextProvider;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import app.utils.connman.MongoConnection;

public interface StoredJsService {
	/**
	 * In MongoFunctionStore, null as overwrite means the function is replaced unconditionally and
	 * no supplier is asked.
	 */
	default void storeFunctionAsync(MongoConnection c, String database, String functionName, String functionBody, Consumer onComplete, Consumer errback) {
		storeFunctionAsync(c, database, functionName, functionBody, null, onComplete, errback);
	}

	public void listFunctions(MongoConnection c, String database, BiConsumer onComplete, Consumer errback);

	public void getFunction(MongoConnection c, String database, String functionName, Consumer values, Consumer errback);

	public void getFunctions(MongoConnection c, String database, List<String> keys, Consumer values, Consumer errback);

	void hasFunction(MongoConnection c, String database, String functionName, Consumer onComplete, Consumer errback);

	/**
	 * A one-element list goes through removeFunctions, so onComplete runs the same way whether or
	 * not the name existed.
	 */
	default void removeFunction(MongoConnection c, String database, String functionName, Runnable onComplete, Consumer errback) {
		removeFunctions(c, database, Arrays.asList(functionName), onComplete, errback);
	}

	public void removeFunctions(MongoConnection c, String database, List<String> functionNames, Runnable onComplete, Consumer errback);

	void storeFunctionAsync(MongoConnection c, String database, String functionName, String functionBody, Supplier overwrite, Consumer onComplete, Consumer errback);

	/**
	 * Synchronous counterpart of storeFunctionAsync. In MongoFunctionStore it returns false only
	 * when the name already exists and the supplier declines.
	 */
	boolean storeFunction(MongoConnection c, String database, String functionName, String functionCode, Supplier overwrite);

	/**
	 * In MongoFunctionStore the source is removed after a successful copy to another name.
	 */
	void copyFunction(MongoConnection c, String database, String sourceFunctionName, String newFunctionName, Supplier overwrite, Consumer onComplete, Consumer errback);

	String getCollectionName();

}

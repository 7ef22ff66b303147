package t3.utils.ControlTextProvider;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import app.utils.connman.Connection2;

public interface StoredJsService {
	/**
	 * Passes a null overwrite, which MongoFunctionStore treats as replacing any existing function
	 * without asking.
	 */
	default void storeFunctionAsync(Connection2 c, String database, String functionName, String functionBody, Consumer onComplete, Consumer errback) {
		storeFunctionAsync(c, database, functionName, functionBody, null, onComplete, errback);
	}

	public void listFunctions(Connection2 c, String database, BiConsumer onComplete, Consumer errback);

	public void getFunction(Connection2 c, String database, String functionName, Consumer values, Consumer errback);

	public void getFunctions(Connection2 c, String database, List<String> keys, Consumer values, Consumer errback);

	void hasFunction(Connection2 c, String database, String functionName, Consumer onComplete, Consumer errback);

	/**
	 * Single-name form of removeFunctions, with the same completion and error callbacks.
	 */
	default void removeFunction(Connection2 c, String database, String functionName, Runnable onComplete, Consumer errback) {
		removeFunctions(c, database, Arrays.asList(functionName), onComplete, errback);
	}

	public void removeFunctions(Connection2 c, String database, List<String> functionNames, Runnable onComplete, Consumer errback);

	void storeFunctionAsync(Connection2 c, String database, String functionName, String functionBody, Supplier overwrite, Consumer onComplete, Consumer errback);

	/**
	 * Synchronous store. In MongoFunctionStore it returns false only when overwrite.get() declines
	 * an existing name.
	 */
	boolean storeFunction(Connection2 c, String database, String functionName, String functionCode, Supplier overwrite);

	/**
	 * In MongoFunctionStore the source is removed after a successful copy.
	 */
	void copyFunction(Connection2 c, String database, String sourceFunctionName, String newFunctionName, Supplier overwrite, Consumer onComplete, Consumer errback);

	String getCollectionName();

}

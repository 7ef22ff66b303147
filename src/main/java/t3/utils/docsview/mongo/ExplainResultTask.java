/*
 * Completion step for an explain run. It releases the owner's task registered under resultSet,
 * then passes the result left in explainResult[0] by the explain job, together with this task's
 * recorded exception, to the consumer.
 */
package t3.utils.docsview.mongo;

import java.util.function.BiConsumer;

import t3.utils.async.AsyncTask;
import app.utils.docsview.OperationHandle;
import t3.utils.queryplan.ExplainResult;

class ExplainResultTask extends AsyncTask {

	final DocsViewControllerMongo owner;
	final OperationHandle resultSet;
	final BiConsumer consumer;
	final ExplainResult[] explainResult;

	ExplainResultTask(DocsViewControllerMongo owner, OperationHandle resultSet,
			BiConsumer consumer, ExplainResult[] explainResult) {
		this.owner = owner;
		this.resultSet = resultSet;
		this.consumer = consumer;
		this.explainResult = explainResult;
	}

	@Override
	public void run() {
		owner.releaseTask(resultSet);
		consumer.accept(explainResult[0], getException());
	}
}

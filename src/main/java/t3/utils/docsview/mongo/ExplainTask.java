/*
 * Background job that runs explain at the chosen verbosity on a query and stores the result in
 * slot 0 of the shared explainResult array, where a completion step reads it later. The call and
 * its returned text are logged at debug level; the second log line calls getText on the result.
 */
package t3.utils.docsview.mongo;

import com.mongodb.ExplainVerbosity;

import org.pmw.tinylog.Logger;

import t3.utils.async.Job;
import t3.utils.aj.query.BaseQuery;
import t3.utils.queryplan.ExplainResult;

class ExplainTask extends Job {

	final DocsViewControllerMongo owner;
	final ExplainVerbosity verbosity;
	final BaseQuery explainable;
	final ExplainResult[] explainResult;

	ExplainTask(DocsViewControllerMongo owner, ExplainVerbosity verbosity, BaseQuery explainable,
			ExplainResult[] explainResult) {
		this.owner = owner;
		this.verbosity = verbosity;
		this.explainable = explainable;
		this.explainResult = explainResult;
	}

	@Override
	public void doWork() {
		Logger.debug(String.format(">>> running explain(%s) for %s", verbosity, explainable));
		explainResult[0] = explainable.explain(verbosity);
		Logger.debug("<<< returned explain\n" + explainResult[0].getText());
	}
}

/*
 * Receives the progress, statistics, output settings and results of one map-reduce run, as fed by
 * RunMapReduceTask. It also answers the confirm prompt, and cancel tells it the run was abandoned.
 */
package t3.utils.q;

import java.util.Date;
import java.util.List;

public interface MapReduceCallback {
	void setInProgress(boolean status);
	void refresh();
	void setSucceeded(boolean ok);
	void setError(Throwable t, boolean isFinal);
	void setResults(List documents);
	
	void setInputCount(long counts);
	void setOutputCount(long counts);
	void setEmitCount(long counts);
	
	void setDurationMillis(long millis);
	
	void setResultCollection(String collection);
	void setResultDatabase(String db);
	void setOutAction(OutAction outAction);
	void setSharded(boolean sharded);
	void setNonAtomic(boolean nonAtomic);
	void setStartTime(Date time);
	void setEndTime(Date time);
	
	boolean confirm(String message);
	void cancel();
}

package app.utils.connman;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

/** Synchronized wrapper around a set of futures that drops completed entries */
class TaskTracker
{
	/**
	 * Finished futures are pruned lazily, on every add and emptiness check.
	 */
	private final Set<Future<?>> futures = new HashSet<>();
	
	public synchronized void add(Future<?> future)
	{
		removeDone();
		this.futures.add(future);
	}
	
	public synchronized boolean isEmpty()
	{
		removeDone();
		return this.futures.isEmpty();
	}
	
	/**
	 * This only forgets the futures. It does not cancel them.
	 */
	public synchronized void clear() { this.futures.clear(); }
	
	private void removeDone()
	{
		this.futures.removeIf(Future::isDone);
	}
}

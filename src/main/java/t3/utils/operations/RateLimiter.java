package t3.utils.operations;

import com.google.common.base.Preconditions;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Rate limiter, which queues up excess items and releases them when permits become available again
 * 
 * <p> Thread safe. </p>
 */
public class RateLimiter {
	/**
	 * Guards inFlight and waiting. Dispatching happens outside the lock so that consumers can call
	 * release without deadlocking.
	 */
	private final Object lock = new Object();
	
	private final int maxConcurrent;
	
	/**
	 * Handles currently holding a permit. Its size never exceeds maxConcurrent.
	 */
	private Set<Handle> inFlight = new HashSet<>();
	private Queue<Consumer> waiting = new ArrayDeque<>();
	
	
	/**
	 * Constructor
	 * @param maxConcurrent max. number of items to pass before excess items will be queued up
	 */
	@SuppressWarnings("unchecked")
	public RateLimiter(final int maxConcurrent) {
		if(maxConcurrent <= 0) {
			throw new IllegalArgumentException("Out of range.");
		}
		this.maxConcurrent = maxConcurrent;
	}

	
	/**
	 * Creates a rate limiter that dispatches through the given dispatcher.
	 * @param dispatcher a {@link BiConsumer} taking the Handle as first argument and the Consumer it would pass to as second argument
	 */
	public static RateLimiter create(final int maxConcurrent, BiConsumer dispatcher) {
		return new DispatchingRateLimiter(maxConcurrent, dispatcher);
	}

	
	/**
	 * Creates a rate limiter that runs the Consumers on the UI thread.
	 * @param display UI thread to execute the Consumers in
	 */
	public static RateLimiter create(final int maxConcurrent, final Display display) {
		Preconditions.checkNotNull(display);
		// If the display is disposed, the consumer is dropped and its permit is never released.
		return create(maxConcurrent, (BiConsumer<Handle, Consumer>) (handle, consumer) -> {
			if(display.isDisposed()) {
				return;
			} 
			display.asyncExec(() -> consumer.accept(handle));
		});
	}
	
	
	/**
	 * Creates a rate limiter that runs the Consumers in an executor.
	 * @param executor {@link ExecutorService} to execute the Consumers in
	 */
	public static RateLimiter create(final int maxConcurrent, final ExecutorService executor) {
		Preconditions.checkNotNull(executor);
		return create(maxConcurrent, (BiConsumer<Handle, Consumer>) (handle, consumer) -> executor.submit(() -> {
			consumer.accept(handle);
		}));
	}
	
	
	/**
	 * Executes the Consumer directly in the current thread.
	 */
	protected void dispatch(final Handle handle, final Consumer consumer) {
		// The default strategy runs synchronously on the caller's thread, before execute returns.
		consumer.accept(handle);
	}

	
	/** 
	 * Executes the consumer if a permit is available, otherwise queues it until a permit is released.
	 */
	public void execute(final Consumer consumer) {
		Preconditions.checkNotNull(consumer);
		
		Handle handle;
		
		synchronized(lock) {
			// Excess consumers are queued in FIFO order with no limit. They get a handle later, in
			// release.
			if(inFlight.size() >= maxConcurrent) {
				waiting.add(consumer);
				Logger.debug("Rate limit reached.");
				return;
			} else {
				handle = acquireHandle();
			}
		}
		
		dispatch(handle, consumer);
	}

	/**
	 * Shared across all limiters, so handle ids are unique within the process.
	 */
	static AtomicLong idCounter = new AtomicLong(0);
	
	private Handle acquireHandle() {
		Handle handle = new HandleImpl(this);

		handle.acquire();
		
		inFlight.add(handle);
		
		return handle;
	}
	
	
	/**
	 * Release a permit. Will try to take a waiting item onto the queue.
	 */
	public void release(final Handle handle) {
		Preconditions.checkNotNull(handle);
		
		Handle newHandle = null;
		Consumer waitingItem = null;
				
		synchronized(lock) {
			// Releasing the same handle twice throws, so every handle must be released exactly
			// once.
			if(!inFlight.contains(handle)) {
				throw new IllegalStateException("Handle is not valid (anymore).");
			}

			inFlight.remove(handle);
			
			if(!waiting.isEmpty()) {
				waitingItem = waiting.poll();
				// The permit passes straight to the next waiting consumer, so inFlight never goes
				// below the limit while items are queued.
				newHandle = acquireHandle();
			}
		}
		
		if(waitingItem != null) {
			dispatch(newHandle, waitingItem);
		}		
	}
}

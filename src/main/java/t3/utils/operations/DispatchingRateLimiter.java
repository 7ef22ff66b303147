package t3.utils.operations;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Dispatching {@link RateLimiter}. Useful, if someone else than the Queue is responsible for executing the Consumers,
 * e.g. a UI thread or ExecutorService. Implements the dispatching strategy of execute.
 * 
 * <p> Thread safe. </p>
 */
final class DispatchingRateLimiter extends RateLimiter {
	/**
	 * Called with a Handle and a Consumer, in that order.
	 */
	final BiConsumer dispatcher;
	
	DispatchingRateLimiter(final int maxConcurrent, final BiConsumer dispatcher) {
		super(maxConcurrent);
		this.dispatcher = dispatcher;
	}


	/**
	 * Dispatches execution to the dispatcher method passed in the constructor.
	 */
	@Override
	protected void dispatch(Handle handle, Consumer consumer) {
		dispatcher.accept(handle, consumer);
	}
}

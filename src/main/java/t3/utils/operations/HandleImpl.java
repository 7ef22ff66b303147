/*
 * Permit handle given out by a RateLimiter. Each instance takes a unique id from the shared
 * counter, and release hands it back to its owning limiter.
 */
package t3.utils.operations;

class HandleImpl implements Handle {
	final RateLimiter owner;
	public String info;
	private long id;

	HandleImpl(final RateLimiter owner) {
		this.owner = owner;
		id = RateLimiter.idCounter.incrementAndGet();
	}


	@Override
	public void acquire() {
		// nothing to acquire
	}

	@Override
	public void release() {
		owner.release(this);
	}
	

	@Override
	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public long getId() {
		return id;
	}
}

package t3.utils.operations;

/**
 * Handle for {@link RateLimiter}
 */
public interface Handle {
	/**
	 * Called by RateLimiter once, when the permit is granted.
	 */
	void acquire();
	void release();
	
	void setInfo(String info);
	
	String getInfo();

	/**
	 * @return invocation id
	 */
	long getId();
}
